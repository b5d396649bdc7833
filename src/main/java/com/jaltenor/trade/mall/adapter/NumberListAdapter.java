/*
 * Binds a list of game entries, each with an icon, a hot tag, a title split into a name and a
 * bracketed suffix, and a floating letter bubble. setSelectedPosition marks one row and its
 * letter. The next getView for that row shows the bubble and fades it out over two seconds. Every
 * other row hides the bubble and drops any fade it still has. The adapter reads the caller's list
 * directly and has no method to replace it.
 */
package com.jaltenor.trade.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.util.ImageLoader;

import java.util.List;

public class NumberListAdapter extends BaseAdapter{
    private List<GameListDetialTO> mGameList; 
    private Context mContext;
    private int mSelectedPosition = -1; //选中的色块
    private String mSelectedChar = ""; //选中的字母   
    
    public NumberListAdapter(Context context, List<GameListDetialTO> gameList ){
        mContext = context;
        mGameList= gameList;
    }

    @Override
    public int getCount() {
        return mGameList==null? 0 : mGameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.number_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.number_list_item_icon);
            holder.iconTag = (ImageView) convertView.findViewById(R.id.number_list_item_icon_tag);
            holder.gameName = (TextView) convertView.findViewById(R.id.number_list_item_name);
            holder.gameName2 = (TextView) convertView.findViewById(R.id.number_list_item_name2);
            holder.gameName3 = (TextView) convertView.findViewById(R.id.number_list_item_name3);
            holder.floatWindow = (TextView) convertView.findViewById(R.id.number_list_item_float_window);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final GameListDetialTO data = mGameList.get(position);
        ImageLoader.bindIcon(holder.icon, data.iconUrl);
        holder.iconTag.setVisibility(data.isHot ? View.VISIBLE : View.GONE);

        // The split point is the first "(" if there is one, otherwise the first "【"; when both
        // appear, "(" wins even if "【" comes earlier.
        int index1 = data.title.indexOf("(");
        int index2 = data.title.indexOf("【");
        // Titles without either marker go to the single gameName3 view; the two split views become
        // INVISIBLE rather than GONE, so they keep their space.
        if (index1 == -1 && index2 == -1) {
            holder.gameName3.setVisibility(View.VISIBLE);
            holder.gameName3.setText(data.title);
            holder.gameName.setVisibility(View.INVISIBLE);
            holder.gameName2.setVisibility(View.INVISIBLE);
        } else {
            if(index1 == -1){
                index1 = index2;
            }
            
            // Example: "Hero(S1)" gives name1 "Hero" and name2 "(S1)", with the marker staying in
            // the second part.
            String name1 = data.title.substring(0, index1);
            String name2 = data.title.substring(index1);
            holder.gameName.setText(name1);
            holder.gameName2.setText(name2);
            holder.gameName.setVisibility(View.VISIBLE);
            holder.gameName2.setVisibility(View.VISIBLE);
            holder.gameName3.setVisibility(View.GONE);

        }
        // Only the stored position matches; the initial -1 matches no row.
        if (mSelectedPosition == position) {
            holder.floatWindow.setVisibility(View.VISIBLE);
            holder.floatWindow.setText(mSelectedChar);
            startAnimation(holder.floatWindow);            
        } else {
            holder.floatWindow.setVisibility(View.GONE);
            // Clearing stops a fade that a recycled view may still carry from an earlier
            // selection.
            holder.floatWindow.clearAnimation();
        }
        
        
        return convertView;
    }
    
    class ViewHolder{
        ImageView icon;
        ImageView iconTag;
        TextView gameName;
        TextView gameName2;
        TextView gameName3;
        TextView floatWindow;
    }

    /**
     * Only stores the values; nothing changes on screen until the list is refreshed and getView
     * runs for that row.
     */
    public void setSelectedPosition(int position, String bgChar) {
        this.mSelectedPosition = position;
        this.mSelectedChar = bgChar;
    }
    
    private void startAnimation(final TextView tv) {
        AlphaAnimation alpha = new AlphaAnimation(1f,0f);
        alpha.setDuration(2000);
        // setAnimation attaches the fade, which starts at the view's next draw rather than
        // immediately; on end the bubble is hidden so it does not snap back to full opacity.
        tv.setAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {            
            @Override
            public void onAnimationStart(Animation animation) {
            }            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }            
            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setVisibility(View.GONE);
            }
        });
    }   
}
