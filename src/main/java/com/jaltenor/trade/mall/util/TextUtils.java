/*
 * String and text-span helpers used across screens. They cover emptiness and format checks, Base64
 * encode and decode, full-width to half-width conversion, and splitting chat messages into text
 * and image parts with two regular expressions. The rest build SpannableStrings for colored,
 * underlined or clickable fragments. The comment form of setText writes nickname ranges and a
 * background color into the ShowMemberTO objects it receives, then passes them with click
 * Runnables to LocalLinkMovementMethd.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.ui.MyPostedShowActivity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class TextUtils {

	/** 聊天发图的格式：[link=原图]查看原图[/link][img=图片][/img] */
	private static final Pattern LINK_IMG = Pattern.compile("(?:\\[link=([^\\]]*)\\].*?\\[/link\\]\\s*)?\\[img=([^\\]]*)\\]\\[/img\\]");
	/**
	 * HTML fallback: an img tag whose src is group 2, optionally wrapped in an anchor whose href
	 * is group 1, matched case-insensitively. The group numbers line up with LINK_IMG so
	 * parseTextAndImage can read either matcher the same way.
	 */
	private static final Pattern IMG = Pattern.compile("(?:<a[^>]*href=[\"']([^\"']*)[\"'][^>]*>\\s*)?<img[^>]*src=[\"']([^\"']*)[\"'][^>]*>(?:\\s*</a>)?", Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** 保存密码前的编码，decode 为其逆过程 */
	public static String encode(String str) {
		// NO_WRAP keeps the encoded output on one line, which decode expects; null or empty input
		// gives an empty string.
		return isEmpty(str) ? "" : Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String str) {
		try {
			return isEmpty(str) ? "" : new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static String getMD5Str(String str) {
		return Utils.md5(str);
	}

	public static boolean isMobile(String str) {
		// Exactly 11 digits starting with 1, such as "13800000000"; spaces or a "+" prefix fail.
		return str != null && str.matches("^1\\d{10}$");
	}

	/** 是否全为汉字 */
	public static boolean checkNameChese(String name) {
		// Covers U+4E00 to U+9FA5 only; an empty string fails because "+" needs at least one
		// character.
		return name != null && name.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space U+3000 and becomes an ASCII space. 65281 to 65374 are
			// the full-width forms of ASCII 33 to 126, shifted down by 65248, so U+FF21 becomes
			// "A".
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 拆分图文消息：无图片时返回 {内容}；有图片时返回 {文字, 图片地址}，图片带链接时返回 {文字, 图片地址, 链接}
	 */
	public static String[] parseTextAndImage(String content) {
		Matcher m = LINK_IMG.matcher(content);
		// LINK_IMG is tried first, and only when it finds nothing is m replaced by an IMG matcher,
		// so the groups below come from whichever pattern matched. Only the first image is split
		// out; any later ones stay in the text.
		if (!m.find() && !(m = IMG.matcher(content)).find()) {
			return new String[] { content };
		}
		// The text is what remains around the match, trimmed: "hi [img=a.png][/img]" gives {"hi",
		// "a.png"}.
		String text = (content.substring(0, m.start()) + content.substring(m.end())).trim();
		// The link goes last so index 1 is the image in both result shapes.
		return m.group(1) == null ? new String[] { text, m.group(2) } : new String[] { text, m.group(2), m.group(1) };
	}

	/** 将 text 中首次出现的 part 以 colorId 着色 */
	public static void setText(TextView tv, String text, String part, int colorId) {
		setText(tv, text, part, colorId, false, null);
	}

	public static void highlight(TextView tv, String text, String part, int colorId) {
		setText(tv, text, part, colorId);
	}

	/** 着色 part，clickable 时点击 part 执行 onClick */
	public static void setText(TextView tv, String text, String part, int colorId, boolean clickable, final Runnable onClick) {
		SpannableString sp = new SpannableString(text == null ? "" : text);
		// Only the first occurrence is styled. An empty or missing part leaves the text plain, and
		// null text shows as empty.
		int start = isEmpty(part) ? -1 : sp.toString().indexOf(part);
		if (start >= 0) {
			int end = start + part.length();
			// colorId is a resource id resolved through the application's resources, not a color
			// value.
			sp.setSpan(new ForegroundColorSpan(JaltenorApp.get().getResources().getColor(colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (clickable && onClick != null) {
				sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						onClick.run();
					}

					// An empty updateDrawState stops the span from applying the default link color
					// and underline, so the foreground color set above stays visible.
					@Override
					public void updateDrawState(TextPaint ds) {
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Without a LinkMovementMethod the ClickableSpan would not receive clicks.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		tv.setText(sp);
	}

	/** part 加下划线并响应点击 */
	public static void setUnderlineText(TextView tv, String text, String part, ClickableSpan span) {
		SpannableString sp = new SpannableString(text);
		int start = isEmpty(part) ? -1 : text.indexOf(part);
		if (start >= 0) {
			// The caller's span draws itself, so a plain ClickableSpan brings the default
			// underline and link color.
			sp.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sp);
		// The movement method is set even when part is not found.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 评论内容：“发表人回复被回复人：内容”，昵称按性别着色，点击昵称进入其秀页面，点击其余部分执行 onClick
	 */
	public static void setText(Context context, TextView tv, String content, ShowMemberTO from, ShowMemberTO to,
			Runnable onClick, Drawable unPressedBg) {
		StringBuilder sb = new StringBuilder();
		// from must be non-null. Its startIndex and endIndex are rewritten on every call, so
		// nickname "Amy" gives 0..3.
		from.startIndex = 0;
		sb.append(from.nickName);
		from.endIndex = sb.length();
		// A reply target counts only with a non-empty nickname; otherwise the text is just
		// "nickname：content" and to is left untouched.
		boolean hasTo = to != null && isNotEmpty(to.nickName);
		if (hasTo) {
			sb.append("回复");
			// With from "Amy" and to "Bob" the text is "Amy回复Bob：..." and Bob's range is 5..8.
			to.startIndex = sb.length();
			sb.append(to.nickName);
			to.endIndex = sb.length();
		}
		sb.append("：").append(content == null ? "" : content);
		SpannableString sp = new SpannableString(sb);
		// Both members get a transparent defaultBgColor before they are handed to the movement
		// method below.
		from.defaultBgColor = Color.TRANSPARENT;
		sp.setSpan(new ForegroundColorSpan(ShowUtil.getColor(from.gender)), from.startIndex, from.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (hasTo) {
			to.defaultBgColor = Color.TRANSPARENT;
			sp.setSpan(new ForegroundColorSpan(ShowUtil.getColor(to.gender)), to.startIndex, to.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sp);
		// Touch handling switches to LocalLinkMovementMethd, which receives each member with its
		// range and a Runnable that opens that member's posted-show page; with no reply target,
		// both "to" slots are null.
		tv.setMovementMethod(new LocalLinkMovementMethd(tv, sp, from, toPostedShow(context, from), hasTo ? to : null,
				hasTo ? toPostedShow(context, to) : null, -1, context.getResources().getColor(R.color.color_gray_e6), unPressedBg, onClick));
	}

	/**
	 * member's fields are read only when the Runnable runs, so changes made to them after this
	 * call show up in the extras.
	 */
	private static Runnable toPostedShow(final Context context, final ShowMemberTO member) {
		return new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, MyPostedShowActivity.class);
				intent.putExtra("ShowNickname", member.nickName);
				intent.putExtra("uid", member.memberId);
				intent.putExtra("isFriend", member.isFriend);
				context.startActivity(intent);
			}
		};
	}
}
