/*
 * Loads a native library and reads an encrypted configuration resource. initSafeService copies the
 * library into the app's files directory, loads it, then calls loadConfiguration.
 * loadConfiguration decrypts the first name ResourceLoader.findResources returns for "_bin"
 * through InitApp.resDecrypt. Two length-prefixed blocks are cut from the decrypted bytes. The
 * block at byte 8358 holds a DOM-parsed key map whose values go into GlobalConfig and the public
 * config field. The block at byte 0 holds XML that SAX parses into answerCodes. The resource is
 * decrypted twice because readSizedBlock closes the stream it reads.
 */
package cn.alrovan.utils;

import android.content.Context;

import cn.alrovan.control.InitApp;
import cn.alrovan.parser.XmlResponseHandler;
import cn.alrovan.pppayment.bean.SessionState;
import cn.alrovan.pppayment.global.GlobalConfig;
import cn.alrovan.pppayment.global.ResponseData;
import cn.alrovan.pppayment.global.Tools;
import cn.alrovan.pppayment.res.ResourceLoader;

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

public class ConfigLoader {
	private static final String TAG = "SafeServiceUtil";
	
	/**
	 * Filled by loadConfiguration: version through setPhone, market_id through setEmail and
	 * client_id through setName; left untouched if loading stops before the map is parsed.
	 */
	public  SessionState config = new SessionState();
	/**
	 * The list returned by parseAnswerCodes; null after a failed SAX parse.
	 */
	private ArrayList answerCodes;
	
	/**
	 * @param cApp 当前上下文
	 * 
	 * @return. true = 成功
	 * 			false = 错误
	 */
	public boolean initSafeService(Context cApp) {
		// Stays false unless the library copy returns 0 and loadConfiguration also returns 0;
		// loading and configuration are only attempted after a successful copy.
		boolean bRet = false;
		String libPath = null;
		
		try {
			libPath = cApp.getFilesDir().getPath() + File.separator + "libpp_wallet_1.1.so";
			
			if (AppUtils.copyNativeLib(cApp, libPath) == 0) {
				Tools.loadNativeLibrary(cApp, libPath);
				if (0 == loadConfiguration(cApp)) {
					bRet = true;
				}
			}
		} catch (Exception e) {
			LogUtils.info(TAG, e.toString());
		} catch (java.lang.Error e) {
			LogUtils.info(TAG, e.toString());
		}
		
		return bRet;
	}
	
	/**
	 * 解密资源文件
	 * @param context =  当前系统的 context
	 * @param name = 加密输入流的文件名称
	 * @return 解密后新的输入流
	 * @throws IOException
	 */
	private InputStream loadDecryptedStream(Context context, String name) throws IOException{		
		    InputStream  inputStream =null;
		    // Reads the whole resource and copies it through a byte stream, then hands the copy to
		    // resDecrypt, which writes the plaintext into stRespData.byteData.
		    byte[] byteArray = ResourceLoader.readResourceBytes(name);
			InputStream is = new ByteArrayInputStream(byteArray);
		    byte [] newByteArray ;
			ResponseData stRespData = new ResponseData();
			stRespData.byteData = new byte[0];
			int resultDecryt = 0;
			newByteArray =readAllBytes(is);
			InitApp initApp = new InitApp(context, null);
			resultDecryt = initApp.resDecrypt(context, newByteArray, newByteArray.length, stRespData);
			LogUtils.debug("InitApp", "decryptInputStream -->> resDecrypt="+resultDecryt);
			// 0 from resDecrypt means success; any other code returns null, which
			// loadConfiguration turns into -2.
			if (0 == resultDecryt) {
				inputStream = new ByteArrayInputStream(stRespData.byteData);
				return inputStream;
			}else{
				return null;
			}

	}
	
	/**
	 * 读取服务器地址、版本号、市场号等配置信息
	 * 
	 * @param  context 当前应用程序上下文context
	 * 
	 * @return 0 = 成功, -2 = 错误
	 */
	public int loadConfiguration(Context context){
		// Any failure path returns -2; 0 is returned only when both the key map and the answer
		// code list were parsed.
		int ret = -2;
		try {
			// Only the first returned name is used; an empty array throws an index exception,
			// which is not among the caught types and reaches the caller.
			String    resIdentTxt=ResourceLoader.findResources("_bin")[0];
			InputStream  iStream=loadDecryptedStream(context, resIdentTxt);
			if (iStream == null) {
				return -2;
			}
			// The map block starts 8358 bytes into the decrypted data; a parse failure there is
			// caught below and returns -2.
			HashMap configMap=parseConfigMap(iStream);
			LogUtils.warn("Init", "getConfigurationMessage -->> Server="+(String)configMap.get("address"));
			GlobalConfig.serverUrl = (String) configMap.get("address");
			// The version string is stored both in config through setPhone and in
			// GlobalConfig.version; a key absent from the map gives null here.
			config.setPhone((String)configMap.get("version"));
			GlobalConfig.version = (String) configMap.get("version");
			config.setEmail((String)configMap.get("market_id"));
			config.setName((String)configMap.get("client_id"));
			
			String answerCodeXml = null;
			// A second decryption is needed because readSizedBlock closed the first stream; the
			// answer-code block is read from offset 0 of this fresh copy.
			iStream = loadDecryptedStream(context, resIdentTxt);
			byte[] originBuffer = readSizedBlock(iStream, 0);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(originBuffer);		
			InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 10 * 1024);
			String line = null;
			StringBuffer buf = new StringBuffer();
			// Lines are joined with no separator, so line breaks inside the XML are dropped before
			// SAX parsing.
			while ((line = bufferedReader.readLine()) != null) {
				buf.append(line);
			}
			bufferedReader.close();
			inputStreamReader.close();
			byteArrayInputStream.close();
			answerCodeXml = buf.toString();
			answerCodes = parseAnswerCodes(answerCodeXml);
			// A null list means the SAX parse failed; the config values set above stay in place
			// even then.
			if (null != answerCodes) {
				ret = 0;
			}
			
			
			return ret;
		
		} catch (IOException e) {
			return -2;
		} catch (ParserConfigurationException e) {
			return -2;
		}catch (SAXException e) {
			return -2;
		}
		
	}
	
	/**
	 * Parses with a fresh XmlResponseHandler and returns the list it collected; any exception
	 * during parsing, such as malformed XML, gives null.
	 */
	private ArrayList parseAnswerCodes(String xml) {
		XmlResponseHandler handler = new XmlResponseHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			InputSource source = new InputSource(new StringReader(xml));
			reader.parse(source);
		} catch (Exception e) {
			return null;
		}
		return handler.getItems();
	}

	/**
	 * Copies the stream one byte at a time until read returns -1; the input stream itself is not
	 * closed here.
	 */
	private byte[] readAllBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int ch;
		while ((ch = inputStream.read()) != -1) {
			bos.write(ch);
		}
		byte data[] = bos.toByteArray();
		bos.close();
		return data;
	}
	
	/**
	 * Skips offset bytes, then reads a four-byte big-endian length and that many bytes; for
	 * example, the prefix 00 00 01 02 gives 258. On success the stream is closed, so the caller
	 * cannot read further from it. Any exception makes the result null.
	 */
	private byte[] readSizedBlock(InputStream is, long offset) {
		byte[] buffer;
		try {
			is.skip(offset);
			int c4 = is.read() & 0xFF;
			int c3 = is.read() & 0xFF;
			int c2 = is.read() & 0xFF;
			int c1 = is.read() & 0xFF;
			int length = ((c4 << 24) + (c3 << 16) + (c2 << 8) + c1);
			
			buffer = new byte[length];
			int offset_ = 0;
			int offset_delta = is.read(buffer);
			int remain_len = length - offset_delta;
			// read may return fewer bytes than asked, so reading repeats at the next free index
			// until length bytes are in the buffer.
			while (remain_len > 0) {
				offset_ += offset_delta;
				offset_delta = is.read(buffer, offset_, remain_len);
				remain_len = length - offset_ - offset_delta;
			}
			is.close();
			is = null;
			System.gc();
		} catch (Exception e) {
			buffer = null;
			is = null;
			System.gc();
		}
		return buffer;
	}
	
	/**
	 * Turns the length-prefixed XML block at byte 8358 into a map. For each element child of each
	 * map element, the trimmed data attribute is stored under the tag name when the name is one of
	 * five known keys. Other names are ignored, and a later duplicate overwrites an earlier one.
	 * An address element whose data is " a " becomes address -> "a". An element without a data
	 * attribute throws NullPointerException.
	 */
	private HashMap parseConfigMap(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		HashMap configMap = new HashMap();
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		InputStream tmpIS = null;
		
		byte[] buffer = readSizedBlock(is, 8358);
		tmpIS = new ByteArrayInputStream(buffer);
		
		Document doc = builder.parse(tmpIS);
		NodeList mapNodeList = doc.getElementsByTagName("map"); // XML {map_node{key_node}} => NodeList
		
		int mapNum = mapNodeList.getLength();                   // get map number
		for (int i=0; i<mapNum; i++) {
			NodeList keyNodeList = mapNodeList.item(i).getChildNodes();
			int keyNum = keyNodeList.getLength();

			for (int j=0; j<keyNum; j++) {
				Node keyNode = keyNodeList.item(j);
				
				// Text, comment and whitespace nodes among the children are skipped.
				if (keyNode.getNodeType() == Node.ELEMENT_NODE) {
					String data = keyNode.getAttributes().getNamedItem("data").getNodeValue();
					
					if (keyNode.getNodeName().equals("address")) {
						configMap.put("address", data.trim());
					} else if (keyNode.getNodeName().equals("version")) {
						configMap.put("version", data.trim());
					} else if (keyNode.getNodeName().equals("market_id")) {
						configMap.put("market_id", data.trim());
					} else if (keyNode.getNodeName().equals("client_id")) {
						configMap.put("client_id", data.trim());
					} else if (keyNode.getNodeName().equals("system_code")) {
						configMap.put("system_code", data.trim());
					}
				}
			}
		}
		tmpIS.close();
		return configMap;
	}
}
