/*
 * Starts a payment session by copying and loading a native library, having native code decrypt a
 * bundled resource, and reading server and client settings plus a list of answer codes from that
 * data. It then sends a KeyExchange and, once that is answered, a MerchantInfoCmd. Parsed settings
 * live in a SessionState that the constructors share through PayManager.pluginMap. Network replies
 * return through the ReceiveData callbacks, which pass most results on to the wrapped listener.
 * requestKeyExchange is the entry point and sets GlobalConfig.serverUrl before the first request;
 * retryKeyExchange only resends the exchange.
 */
package cn.alrovan.control;

import android.app.Activity;
import android.content.Context;

import cn.alrovan.net.NetEngine;
import cn.alrovan.net.ReceiveData;
import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.bean.SessionState;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.pppayment.global.ResponseData;
import cn.alrovan.pppayment.global.Tools;
import cn.alrovan.pppayment.res.ResourceLoader;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.KeyExchange;
import cn.alrovan.protocol.MerchantInfoCmd;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.LogUtils;
import cn.alrovan.utils.NativeLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import cn.alrovan.parser.XmlResponseHandler;

//APP初始化操作
public class InitApp implements ReceiveData
{
	private static final String TAG = "InitApp";

	private Context context;
	private ReceiveData listener ;
	/**
	 * Holds the parsed settings; the two-argument constructor creates it, and the three-argument
	 * one reuses the one stored in pluginMap.
	 */
	public SessionState appResource;
	private ArrayList  answerCodes ;
	private boolean ready = false;
	private Activity activity = null;
	/**
	 * When true, the next MerchantInfoCmd reply is swallowed instead of being passed on, and then
	 * the flag clears.
	 */
	private boolean skipNextResponse = false;
	/**
	 * Runs once when the class is initialised, before any instance calls the native resDecrypt.
	 */
	static
	{
		NativeLoader.load();
	}
	
	/**
	 * Parses the answer-code XML with XmlResponseHandler and returns its item list; any parser or
	 * parse error gives null rather than a partial list.
	 */
	private ArrayList parseAnswerCodes (String data)
	{
		XmlResponseHandler handler = new XmlResponseHandler ();
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(handler);
			
			StringReader reader = new StringReader(data);
			InputSource inputSource = new InputSource(reader);
			xr.parse(inputSource);
		}
		catch (Exception e)
		{
			return null;
		}

		return handler.getItems();
	}
	
	public native int resDecrypt (Context context, byte[] inByte, int inLen, ResponseData outData);

	/**
	 * Performs the same copy-then-load steps as requestKeyExchange without starting a session; if
	 * the copy returns a nonzero code, loading is skipped and nothing is reported.
	 */
	public static void prepareLibrary(Context context) {
		String fileDir = context.getFilesDir().getAbsolutePath();
		String libPath = fileDir + File.separator + "libpp_wallet_1.1.so";
		int errCode = AppUtils.copyNativeLib(context, libPath);
		if (errCode == 0) {
			Tools.loadLibrary(context, libPath);
		}
	}
	
	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			out.write(c);
		}
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}

	// Skips to the offset, then reads a big-endian length followed by that many bytes
	private byte[] readPayload(InputStream in, long offset) {
		try {
			in.skip(offset);
			// Four bytes form the length, with the first byte highest: for example 00 00 01 02
			// gives 258.
			int len = (in.read() & 0xFF) << 24 | (in.read() & 0xFF) << 16
					| (in.read() & 0xFF) << 8 | (in.read() & 0xFF);
			byte[] payload = new byte[len];
			int rl = in.read(payload);
			int total = 0;
			// The first read may fill only part of the buffer, so the loop keeps reading into the
			// remaining space until len bytes are counted.
			for (int left = len - rl; left > 0; left = len - rl - total) {
				total += in.read(payload, rl + total, left);
			}
			in.close();
			System.gc();
			return payload;
		} catch (Exception e) {
			// Any exception, including a negative length from a corrupt header, returns null.
			System.gc();
			return null;
		}
	}

	private InputStream decryptConfigStream(Context context) throws IOException {
		byte[] resBytes = ResourceLoader.readResourceBytes(ResourceLoader.findResources("_bin")[0]);
		ByteArrayInputStream configStream = new ByteArrayInputStream(resBytes);
		ResponseData outData = new ResponseData();
		byte[] data = readAll(configStream);
		outData.byteData = new byte[0];
		int result = this.resDecrypt(context, data, data.length, outData);
		LogUtils.error(TAG, "decryptInputStream -->> resDecrypt=" + result);
		// A non-zero native result gives null, which loadConfiguration turns into -2.
		return result == 0 ? new ByteArrayInputStream(outData.byteData) : null;
	}

	private HashMap parseConfigMap(InputStream in) throws IOException,
			ParserConfigurationException, SAXException {
		HashMap configs = new HashMap();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The XML settings block sits after a fixed 8358-byte prefix in the decrypted data, as a
		// length-prefixed block read by readPayload.
		byte[] payload = readPayload(in, 8358L);
		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
		Document document = builder.parse(bais);
		NodeList nodeList = document.getElementsByTagName("map");
		int nodeNum = nodeList.getLength();
		for (int i = 0; i < nodeNum; i++) {
			Node mapNode = nodeList.item(i);
			NodeList listNode = mapNode.getChildNodes();
			int listLength = listNode.getLength();
			for (int j = 0; j < listLength; j++) {
				Node node = listNode.item(j);
				// Only element children count, so whitespace text between elements is skipped;
				// each such element must carry a data attribute, because its value is read without
				// a null check.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String value = node.getAttributes().getNamedItem("data")
							.getNodeValue();
					// Names other than these five are ignored, and a repeated name keeps the last
					// value seen across all map elements.
					if (node.getNodeName().equals("address")) {
						configs.put("address", value.trim());
					} else if (node.getNodeName().equals("version")) {
						configs.put("version", value.trim());
					} else if (node.getNodeName().equals("market_id")) {
						configs.put("market_id", value.trim());
					} else if (node.getNodeName().equals("client_id")) {
						configs.put("client_id", value.trim());
					} else if (node.getNodeName().equals("system_code")) {
						configs.put("system_code", value.trim());
					}
				}
			}
		}
		bais.close();
		return configs;
	}

	private void queryInitConfig() {
		LogUtils.debug("", "initConfigQuery -->> ");
		// Sent after the key exchange is answered; its reply goes to onResponse, which hands it on
		// unless skipNextResponse is set.
		MerchantInfoCmd merchantInfoCmd = new MerchantInfoCmd("init");
		NetEngine.submit(context, merchantInfoCmd, this, false);
	}
	
	public InitApp(Context context, ReceiveData listener)
	{
		this.context = context;

		appResource = new SessionState();
		answerCodes = new ArrayList();
		// Registering both objects lets a later instance built with the three-argument constructor
		// pick up these same objects.
		PayManager.pluginMap.put("appResource", appResource);
		PayManager.pluginMap.put("answerCodeList", answerCodes);

		this.listener = listener;
	}


	public InitApp(Context context, ReceiveData listener , boolean skip)
	{
		this.skipNextResponse = skip;
		LogUtils.debug("InitInfo", "InitInfo...");
		this.context = context;

		// Reads back the objects that the two-argument constructor stored, so that constructor
		// must have run earlier; this constructor creates no new state.
		appResource = (SessionState)PayManager.pluginMap.get("appResource");
		answerCodes = (ArrayList)PayManager.pluginMap.get("answerCodeList");

		this.listener = listener;
	}
	
	public void requestKeyExchange()
	{
		LogUtils.debug("NetMediator", "requestKeyExchange");
		try
		{
			String fileDir = context.getFilesDir().getAbsolutePath();
			String libPath = fileDir + File.separator + "libpp_wallet_1.1.so";
			
			// The native library is copied into the app's files directory and loaded from there; a
			// nonzero code from the copy ends the attempt with an error message.
			int errCode = AppUtils.copyNativeLib(context, libPath);
			if (errCode != 0) {
				listener.onMessage("错误", "数据解析失败！");
			} else {
				Tools.loadLibrary(context, libPath);
				
				int iResult = loadConfiguration();
				
				PayManager.pluginCache.put("product_info",appResource);
				
				LogUtils.debug("InitInfo", "doInBackground...getConfigurationMessage...iResult=" + iResult);
				if (iResult != 0) {
					listener.onMessage("错误", "数据解析失败！");
				}else {
					KeyExchange cmd = new KeyExchange("exchange");
	
					if (iResult != 0) {
						cmd.setResultCode("P00001");
						cmd.setResultInfo("数据解析错误！");
						listener.onErrorResponse(cmd);
					} else {
						// Copies the address read from the config, which was stored through
						// setAccountNo, into GlobalConfig.serverUrl before the exchange is
						// submitted.
						GlobalConfig.serverUrl = appResource.getAccountNo();
						onInitComplete();
						LogUtils.debug("InitApp", "->" + GlobalConfig.serverUrl);
						NetEngine.submit(context, cmd , this, false);
					}
				}
			}
		}catch (Exception e) {
			// Any exception from copying, loading or parsing produces the same generic error
			// message, and only when a listener exists.
			LogUtils.error("---test", "--->>NetMediator-request e:" + e.getMessage());
			if (listener != null) {
				listener.onMessage("错误", "数据解析失败！");
			}
		}
	}
	
	@Override
	public void onResponse(Cmd cmd)
	{
		LogUtils.debug("InitApp", "---responseCallBack---cmd >>> " + cmd);
		
		// A KeyExchange reply starts the merchant query; replies of any other command type apart
		// from MerchantInfoCmd are dropped.
		if (cmd instanceof KeyExchange)
		{
			queryInitConfig();
		}else if(cmd instanceof MerchantInfoCmd){
			if(skipNextResponse){
				skipNextResponse = false ;
			}else{
				listener.onResponse(cmd);
			}
			
		}
	}
	
	@Override
	public void onMessage(String title, String message) {
		listener.onMessage("", message);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void onInitComplete() {

	}
	
	@Override
	public void onErrorResponse(Cmd cmd)
	{
		LogUtils.debug("InitApp", "---errorCallBack---cmd >>> "
				+ cmd
				+ " result info >>>"
				+ cmd.getResultInfo());
		
		if (listener != null)
		{
			listener.onErrorResponse(cmd);
		}
	}
	
	public void retryKeyExchange()
	{
		LogUtils.debug("NetMediator", "requestKeyExchange");
		try
		{
			KeyExchange cmd = new KeyExchange("exchange");
			LogUtils.debug("NetMediator", "requestKeyExchange -->> mUrl="+GlobalConfig.serverUrl);

			
			// Unlike requestKeyExchange, this reuses the URL and settings already loaded and
			// passes true as the last submit argument.
			NetEngine.submit(context, cmd , this , true);
		}catch (Exception e) {
			LogUtils.error("---test", "--->>NetMediator-request e:" + e.getMessage());
		}
	}
	/*
	 * 0  解析成功
	 * 其他  处理异常
	 */
	public int loadConfiguration() {
		// Reads the decrypted data twice, first the settings block at offset 8358 and then the
		// answer-code block at offset 0; every failure path, including a null decrypt result,
		// returns -2.
		try {
			InputStream configInput = decryptConfigStream(context);
			if (configInput != null) {
				HashMap configs = parseConfigMap(configInput);
				LogUtils.info("Init", "getConfigurationMessage -->> Server="+(String)configs.get("address"));
				LogUtils.info("Init", "getConfigurationMessage -->> Version="+(String)configs.get("version"));
				LogUtils.info("Init", "getConfigurationMessage -->> Market_id="+(String)configs.get("market_id"));
				LogUtils.info("Init", "getConfigurationMessage -->> Client_id="+(String)configs.get("client_id"));
				// Settings are kept under these setter names: address as account number, version
				// as phone, market_id as email and client_id as name.
				appResource.setAccountNo((String)configs.get("address"));
				appResource.setPhone((String)configs.get("version"));
				GlobalConfig.appVersion = (String)configs.get("version") ;
				appResource.setEmail((String)configs.get("market_id"));
				appResource.setName((String)configs.get("client_id"));
				
				// readPayload has already read past the start of the first stream, so a fresh
				// decrypt is needed to read from offset 0.
				configInput = decryptConfigStream(context);
				byte[] data = readPayload(configInput, 0L);
				ByteArrayInputStream listDataInput = new ByteArrayInputStream (data);
				
				InputStreamReader isr = new InputStreamReader(listDataInput, "UTF-8");
				BufferedReader reader = new BufferedReader (isr, 10240);
				StringBuffer sb = new StringBuffer ();
				
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
				
				reader.close();
				isr.close();
				listDataInput.close();
				
				// When parsing gives null, the field stays null while pluginMap keeps the earlier
				// list.
				answerCodes = parseAnswerCodes (sb.toString());
				if (answerCodes != null) {
					PayManager.pluginMap.put("answerCodeList", answerCodes);
				}

				// Replaces the list that was stored in pluginMap, so the map holds the parsed list.
				return answerCodes == null ? -2 : 0;
			}
		} catch (IOException e) {
			return -2;
		} catch (ParserConfigurationException e) {
			return -2;
		} catch (SAXException e) {
			return -2;
		}

		return -2;
	}

	@Override
	public void onRequestStart() {
		if (listener != null)
		{
			listener.onRequestStart();
		}		
	}

	@Override
	public void onFinish() {
		if (listener != null)
		{
			listener.onFinish();
		}			
	}
}
