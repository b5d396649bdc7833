/*
 * Shows a mailing-address form with consignee, street, postcode and phone fields plus cascading
 * province, city and county spinners. When an AddressTO arrives in the addressInfo extra, the form
 * is prefilled from it; the form is then submitted to the set-address endpoint. Each region list
 * keeps a prompt entry at index 0, and the ProvinceCityTO lists stay index-aligned with the
 * strings each spinner shows, so a selected position maps straight back to a region record.
 * Choosing a province reloads the cities and choosing a city reloads the counties. Submit runs
 * verifyInfo, builds an AddressTO with getModifyMailTO, posts it, and finishes the screen when the
 * server answers with result code 200.
 */
package com.jaltenor.trade.mall.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AddressTO;
import com.jaltenor.trade.mall.data.to.ProvinceCityTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.QueryProCityUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailAddressActivity extends BaseActivity {

	/**
	 * Inflated root; every widget is looked up inside it.
	 */
	private ScrollView mRootLayout;	
	
	private CustomEditText mConsignee;
	private CustomEditText mAddress;
	private CustomEditText mPostalCode;
	private CustomEditText mPhone;
	private Spinner mAreaProvince; 
	private Spinner mAreaCity;
	private Spinner mAreaCounty;
	
	/**
	 * Address being edited; when null, the fields stay empty, the spinners start on their prompts
	 * and no id is copied into the request.
	 */
	private AddressTO mAddressTo;	
	
	/**
	 * Index 0 is a prompt entry with id "0", followed by every province from QueryProCityUtil.
	 */
	private List<ProvinceCityTO> mProvinceList = new ArrayList<ProvinceCityTO>();
	/**
	 * Same order as mCitySpinnerList, so a city spinner position indexes both lists; mZoneList
	 * pairs with mZoneSpinnerList the same way.
	 */
	private List<ProvinceCityTO> mCityList = new ArrayList<ProvinceCityTO>();
	private List<ProvinceCityTO> mZoneList = new ArrayList<ProvinceCityTO>();
	
	/**
	 * Used directly by the city adapter, so refreshCityList rewrites this list in place and calls
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private List<String> mCitySpinnerList = new ArrayList<String>();
	private List<String> mZoneSpinnerList = new ArrayList<String>();
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		mRootLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_mail_address, null);
		mAddressTo = (AddressTO) getIntent().getParcelableExtra("addressInfo");
		// initView binds the edit fields that initData then fills, so it has to run first.
		initView();
		initData();
		return mRootLayout;
	}

	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("修改邮寄地址", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Sends nothing unless verifyInfo passes; on failure verifyInfo has already toasted the first
	 * broken rule.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(verifyInfo()){
        		requestModifyMailAddress(getModifyMailTO());
        	}
        }
    };

	private void initView() {
		mConsignee = (CustomEditText) mRootLayout.findViewById(R.id.mail_address_consignee);
		mAddress = (CustomEditText) mRootLayout.findViewById(R.id.mail_address_address);
		mPostalCode = (CustomEditText) mRootLayout.findViewById(R.id.mail_address_postal_code);
		mPhone = (CustomEditText) mRootLayout.findViewById(R.id.mail_address_phone);
		mAreaProvince = (Spinner) mRootLayout.findViewById(R.id.mail_address_area_province);
		mAreaCity = (Spinner) mRootLayout.findViewById(R.id.mail_address_area_city);
		mAreaCounty = (Spinner) mRootLayout.findViewById(R.id.mail_address_area_county);
		TextView submitBtn = (TextView) mRootLayout.findViewById(R.id.mail_address_submit);
		submitBtn.setOnClickListener(mOnClickListener);
		
		// Must precede the three init calls, which build their spinners from the prompt entries
		// and provinces added here.
		refreshProvinceList();
		
		initProvinceData();
		initCityData();
		initCountyData();
	}

	private void initData() {
		if(mAddressTo != null){
			mConsignee.setText(mAddressTo.name);
			mAddress.setText(mAddressTo.street);
			// Other lengths are left-padded with zeros and cut to the last six characters: "1234"
			// becomes "0000001234" and then "001234", while "12345678" becomes "345678".
			if(mAddressTo.postcode.length()==6){
				mPostalCode.setText(mAddressTo.postcode);
			}else{
				String temp = new StringBuffer().append("000000").append(mAddressTo.postcode).toString();
				mPostalCode.setText(temp.substring(temp.length()-6,temp.length()));
			}
			mPhone.setText(mAddressTo.phone);		
		}
	}
	
	/**
	 * Seeds all three lists with their prompt entries and loads the full province list once; later
	 * refreshes only rebuild cities and counties.
	 */
	private void refreshProvinceList() {
		ProvinceCityTO p = new ProvinceCityTO();
		p.name = getString(R.string.mail_address_area_province);
		p.id = String.valueOf(0);
		mProvinceList.add(p);
		mProvinceList.addAll(QueryProCityUtil.getInstance(this).queryProvince());
		
		ProvinceCityTO c = new ProvinceCityTO();
		c.name = getString(R.string.mail_address_area_city);
		c.id = String.valueOf(0);
		mCityList.add(c);
		
		ProvinceCityTO z = new ProvinceCityTO();
		z.name = getString(R.string.mail_address_area_county);
		z.id = String.valueOf(0);
		mZoneList.add(z);
	}
	
	/**
	 * Rebuilds the cities of p behind the prompt entry, querying by p.id only when that id is
	 * non-empty. It then mirrors the names into the adapter's list; it casts mAreaCity's adapter,
	 * so it may run only after initCityData has set one.
	 */
	private void refreshCityList(ProvinceCityTO p) {
		mCityList.clear();
		
		ProvinceCityTO c = new ProvinceCityTO();
		c.name = getString(R.string.mail_address_area_city);
		c.id = String.valueOf(0);
		mCityList.add(c);
		
		if (p != null && !TextUtils.isEmpty(p.id)) {
			mCityList.addAll(QueryProCityUtil.getInstance(this).queryCity(p.id));
		}
		
		mCitySpinnerList.clear();
		for(int i=0;i<mCityList.size();i++){
			mCitySpinnerList.add(mCityList.get(i).name);
		}
		((ArrayAdapter<?>) mAreaCity.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Same rebuild for counties, keyed by the city's id and feeding the county adapter.
	 */
	private void refreshCountyList(ProvinceCityTO c) {
		mZoneList.clear();
		
		ProvinceCityTO z = new ProvinceCityTO();
		z.name = getString(R.string.mail_address_area_county);
		z.id = String.valueOf(0);
		mZoneList.add(z);
		
		if (c != null && !TextUtils.isEmpty(c.id)) {
			mZoneList.addAll(QueryProCityUtil.getInstance(this).queryZone(c.id));
		}
		
		mZoneSpinnerList.clear();
		for(int i=0;i<mZoneList.size();i++){
			mZoneSpinnerList.add(mZoneList.get(i).name);
		}
		((ArrayAdapter<?>) mAreaCounty.getAdapter()).notifyDataSetChanged();
	}
	
	@SuppressLint("NewApi")
	private void initProvinceData(){
		// A local list suffices because the province entries never change after
		// refreshProvinceList.
		List<String> list = new ArrayList<String>();
		for(int i=0;i<mProvinceList.size();i++){
			list.add(mProvinceList.get(i).name);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.simple_spinner_item, list);
		mAreaProvince.setAdapter(adapter);
		mAreaProvince.setSelection(0, true);
		
		//修改地址界面初始化省份、城市、区域
		if(mAddressTo!=null && !TextUtils.isEmpty(mAddressTo.province)){
			// The stored province is matched by name against the spinner texts.
			mAreaProvince.setSelection(list.indexOf(mAddressTo.province), true);
		}else{
			mAreaProvince.setSelection(0, true);
		}
		
		mAreaProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Puts city and county back on their prompt positions before the city list for the
				// new province is loaded.
				mAreaCity.setSelection(0, true);
				mAreaCounty.setSelection(0, true);
				refreshCityList(mProvinceList.get(position));
				mZoneList.clear();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAreaProvince.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//隐藏键盘
				InputMethodManager imm=(InputMethodManager)arg0.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
				  // Returning false below leaves the touch unconsumed, so the spinner still opens
				  // after the keyboard is hidden; the city and county spinners use the same
				  // handler.
				  imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken() , 0);
				}
				return false;
			}
		});
	}
	
	private void initCityData(){
		//修改地址界面初始化省份、城市、区域
		if(mAddressTo!=null && !TextUtils.isEmpty(mAddressTo.province)){
			// AddressTO holds region names rather than ids, so the cities of the stored province
			// are looked up by name and appended after the prompt entry.
			mCityList.addAll(QueryProCityUtil.getInstance(this).queryCityByProvinceName(mAddressTo.province));
		}
		
		for(int i=0;i<mCityList.size();i++){
			mCitySpinnerList.add(mCityList.get(i).name);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.simple_spinner_item, mCitySpinnerList);
		
		mAreaCity.setAdapter(adapter);
		
		//修改地址界面初始化省份、城市、区域
		if(mAddressTo!=null && !TextUtils.isEmpty(mAddressTo.city)){
			mAreaCity.setSelection(mCitySpinnerList.indexOf(mAddressTo.city), true);
		}else{
			mAreaCity.setSelection(0, true);
		}
		
		mAreaCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mAreaCity.setSelection(position, true);
				mAreaCounty.setSelection(0, true);
				// position is valid for mCityList because that list is index-aligned with the city
				// spinner's items.
				refreshCountyList(mCityList.get(position));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAreaCity.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//隐藏键盘
				InputMethodManager imm=(InputMethodManager)arg0.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
				  imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken() , 0);
				}
				return false;
			}
		});
	}
	
	private void initCountyData(){
		//修改地址界面初始化省份、城市、区域
		if(mAddressTo!=null && !TextUtils.isEmpty(mAddressTo.city)){
			// Counties of the stored city are looked up by name, like the cities above.
			mZoneList.addAll(QueryProCityUtil.getInstance(this).queryZoneByCityName(mAddressTo.city));
		}
		
		for(int i=0;i<mZoneList.size();i++){
			mZoneSpinnerList.add(mZoneList.get(i).name);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, R.layout.simple_spinner_item, mZoneSpinnerList);
		
		mAreaCounty.setAdapter(adapter);
		
		//修改地址界面初始化省份、城市、区域
		if(mAddressTo!=null && !TextUtils.isEmpty(mAddressTo.district)){
			mAreaCounty.setSelection(mZoneSpinnerList.indexOf(mAddressTo.district), true);
		}else{
			mAreaCounty.setSelection(0, true);
		}
		mAreaCounty.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//隐藏键盘
				InputMethodManager imm=(InputMethodManager)arg0.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
				  imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken() , 0);
				}
				return false;
			}
		});
	}
	
	/**
	 * Checks run in order and only the first failure is toasted; true is returned only when every
	 * check passes.
	 */
	private boolean verifyInfo(){
		//校验
		boolean result = false;
		if(TextUtils.isEmpty(mConsignee.getText()) || TextUtils.isEmpty(mAddress.getText()) || TextUtils.isEmpty(mPostalCode.getText()) || TextUtils.isEmpty(mPhone.getText())){
			SuperToast.show(getString(R.string.toast_all_are_mandatory));
		}else if(!com.jaltenor.trade.mall.util.TextUtils.checkNameChese(mConsignee.getText().toString())){
			SuperToast.show(getString(R.string.toast_consignee_length));
		}else if(mConsignee.getText().toString().length()>5 || mConsignee.getText().toString().length()<2){
			SuperToast.show(getString(R.string.toast_consignee_length));
		}else if(mPostalCode.getText().toString().length()!=6){
			SuperToast.show(getString(R.string.toast_postal_code_length));
		}else if(mPhone.getText().toString().length()!=11){
			SuperToast.show(getString(R.string.toast_phone_length));
		}else if(getString(R.string.mail_address_area_province).equals(mAreaProvince.getSelectedItem().toString())){
			SuperToast.show(getString(R.string.mail_address_area_province));
		}else if(getString(R.string.mail_address_area_city).equals(mAreaCity.getSelectedItem().toString())){
			SuperToast.show(getString(R.string.mail_address_area_city));
		}else if(getString(R.string.mail_address_area_county).equals(mAreaCounty.getSelectedItem().toString())){
			SuperToast.show(getString(R.string.mail_address_area_county));
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Region fields carry the selected spinner texts, not ids; the id is copied only when an
	 * existing address is being edited.
	 */
	private AddressTO getModifyMailTO(){
		AddressTO addressTo = new AddressTO();
		if(mAddressTo != null){
			addressTo.id = mAddressTo.id;
		}
		addressTo.name = mConsignee.getText();
		addressTo.province = mAreaProvince.getSelectedItem().toString();
		addressTo.city = mAreaCity.getSelectedItem().toString();
		addressTo.district = mAreaCounty.getSelectedItem().toString();
		addressTo.street = mAddress.getText();
		addressTo.postcode = mPostalCode.getText();
		addressTo.phone = mPhone.getText();
		return addressTo;
	}
	
	/**
	 * Sends every form field plus the app token as string parameters, with the id converted
	 * through String.valueOf.
	 */
	private void requestModifyMailAddress(AddressTO addressTo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", JaltenorApp.token);
		params.put("name", addressTo.name);
		params.put("province", addressTo.province);
		params.put("city", addressTo.city);
		params.put("district", addressTo.district);
		params.put("street", addressTo.street);
		params.put("postcode", addressTo.postcode);
		params.put("phone", addressTo.phone);
		params.put("id", String.valueOf(addressTo.id));
		
		DetailModel<AddressTO> loginModel = new DetailModel<AddressTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getSetAddressUri(), JaltenorApp.get().getApiContext(), params);
		DetailModelUtil.getData(loginModel, new AbstractDataCallback<AddressTO>(null, this) {
			@Override
			public void onSuccess(AddressTO t) {
				// Only code 200 closes the form; any other code shows the server's resultMsg and
				// leaves the form open for another try.
				if (t.resultCode == 200) {
					SuperToast.show(getString(R.string.toast_mail_address_modify_success));
					finish();
					return;
				}
				SuperToast.show(t.resultMsg);
			}
		});
	}
}
