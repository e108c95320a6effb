/*
 * Reads a national ID card over NFC through the NFCardReader and hands the result on for face
 * comparison. onCreate builds the reader with mHandler as its callback target, points it at the
 * configured server and posts a message that enables system NFC delivery; onResume repeats that
 * and re-checks permissions. Each NFC intent arriving in onNewIntent is stored and a handler
 * message triggers the read, after which the reader posts progress, photo, success or failure
 * messages back to mHandler. On success the card fields are copied into an IDCardInfo and
 * forwarded, with the card photo and the live face image received at launch, to
 * YishuIDCardActivity.
 */
package com.ralvalor.safeclient.certcreation.yishu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralvalor.a3rdplugin.demo.IDUtil;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ocr.activity.NFCActivity;
import ocr.activity.YishuIDCardActivity;
import ocr.bean.IDCardInfo;
import ocr.command.NFCCommand;

import yishu.bluetooth.YSBluetoothCardReader.IdentityCard;
import yishu.nfc.YSnfcCardReader.NFCardReader;

public class interfaceActivity extends NFCActivity implements NFCCommand {

	private Context tcontext;
	private static final int SETTING_SERVER_IP = 11;
	private static final int SETTING_BT = 22;
	public static String remoteIPA = "";
	public static String remoteIPB = "";
	public static String remoteIPC = "";
	
	/**
	 * Selects the reading path: onNewIntent only proceeds when this is 2, and shows an OTG notice
	 * for 1 or a Bluetooth notice for 3.
	 */
	private int mode=2;
	
	public  static int AssignPort =19158;
	private NfcAdapter mAdapter = null;
	private NFCardReader nfcReadCardAPI;
	
	private PendingIntent pi = null;
	private IntentFilter tagDetected = null;
	private String[][] mTechLists;
	
	/**
	 * Latest NFC tag intent, kept so the handler can read the card from it after onNewIntent
	 * returns.
	 */
	private Intent nfcIntent = null;
	/**
	 * Set to 1 when a tag intent arrives and back to 0 once a full card read succeeds.
	 */
	private int readflag = 0;
	
	private static final int REQUEST_ENABLE_BT = 2;
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	/**
	 * Filled from the SETTING_BT activity result.
	 */
	public static String addressmac = "";
	
	private int portin;
	
	private DynamicPermission dynamicPermission;
	
	
	/**消息处理常量*/
	public static final int MESSAGE_VALID_NFCBUTTON = 0x10;


	public static final int MESSAGE_VALID_PROCESS = 0x03e9;
	/**
	 * 提示没有连接到服务器
	 */
	public static final int SERVER_CANNOT_CONNECT  = 0x055D4A81;

	/**
	 * 开始读卡
	 */
	public static final int READ_CARD_START    = 0x00989681;
	
	/**
	 * 正在读卡
	 */
	public static final int READ_CARD_PROGRESS = 0x01312D02;
	
	/**
	 * 成功读取完整卡信息
	 */
	public static final int READ_CARD_SUCCESS  = 0x01C9C383;
	
	/**
	 * 成功读取的卡信息
	 */
	public static final int READ_CARD_RESULT  = 0x01C9C384;
	
	/**
	 * 成功读取头像
	 */
	public static final int READ_PHOTO_SUCESS  = 0x02625A04;
	
	/**
	 * 读卡失败
	 */
	public static final int READ_CARD_FAILED   = 0x055d4a89;

	/**
	 * Live face image text from the launching intent's "faceImg" extra; stays null when that extra
	 * is absent and is passed on unchanged in forward.
	 */
	protected String liveFaceImg;


	/**
	 * 获取数据
	 */
	public void getData(){
		Bundle extras = getIntent().getExtras();
		// Without extras liveFaceImg is left untouched.
		if (extras == null) {
			return ;
		}
		if (extras.containsKey("faceImg")) {
			this.liveFaceImg = extras.getString("faceImg");
		}
	}


	private static final String ACTION_USB_PERMISSION =
	        "com.android.example.USB_PERMISSION";

	/**
	 * 启动系统NFC监听
	 */
	public static final int MESSAGE_VALID_NFCSTART = 26;

	 public void onCreate(Bundle savedInstanceState)
	 {
		   super.onCreate(savedInstanceState);
		   // The grant callback does nothing; permission state is checked again in onResume, which
		   // shows the dialog while anything is still missing.
		   dynamicPermission = new DynamicPermission(this,
				   new DynamicPermission.PassPermission() {
			@Override
			public void operation() {

			}
		});
		dynamicPermission.getPermissionStart();

		   writeFile("pass onCreate 1.");

		   tcontext = this;

		   writeFile("pass onCreate 2.");

		   // Must be created before any handler message is processed, since every handler branch
		   // dereferences nfcReadCardAPI.
		   nfcReadCardAPI  = new NFCardReader(mHandler,this);
		   // The port is kept as a string in the config, so a non-numeric value makes parseInt
		   // throw here during onCreate.
		   nfcReadCardAPI.setTheServer(AppConfig.getInstance().getServerSettingConfig().getNfcServerIP(),
				   Integer.parseInt(AppConfig.getInstance().getServerSettingConfig().nfcServerPort));

		   writeFile("pass onCreate 3.");
		   // Logging starts off; the openlog and closelog menu items switch it at run time.
		   nfcReadCardAPI.setlogflag(0);

		 if(mode == 2)
		 {
		          // A zero delay still queues the message, so NFC enabling runs on the main looper
		          // after onCreate returns.
		          mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCSTART, 0);
		 }

		 getData();


	 }

	 @Override
	 protected void onResume() {
	    super.onResume();

		 if(mode == 2)
		 {
			 // Requested again on every resume, so NFC delivery is set up each time the activity
			 // returns to the foreground.
			 mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCSTART, 0);
		 }

		 if (!dynamicPermission.checkPermissionPassState()){
			 dynamicPermission.showPermissionDialog();
		 }



	 }
	 
	 //重载onNewItent实现读取NFC卡时的处理
	 public void onNewIntent(Intent intent) 
	 {
		 // Tag intents are delivered here while the activity is in front; the OTG and Bluetooth
		 // modes drop them after showing a notice.
		 super.onNewIntent(intent);
		 
		 nfcReadCardAPI.writeFile("test 101");
		 
		 if(mode == 1)
		 {
			    new AlertDialog.Builder(this)
		        .setTitle("提示")
		        .setMessage("目前处于OTG模式！")
		        .setPositiveButton("确定", null)
		        .show();
		        return ;
		 }
		 else if(mode == 3)
		 {
			    new AlertDialog.Builder(this)
		        .setTitle("提示")
		        .setMessage("目前处于蓝牙模式！")
		        .setPositiveButton("确定", null)
		        .show();
		        return ;
		 }
		 
		 nfcReadCardAPI.writeFile("test 102");
		 
		 if(readflag == 1)
		 {
		 }
		 
		 nfcReadCardAPI.writeFile("test 103");
		 // The intent is saved before the message is posted because the handler reads nfcIntent
		 // rather than the message.
		 nfcIntent = intent;
		 readflag =1;
		 
		 nfcReadCardAPI.writeFile("test 104");
		 
		 mHandler.sendEmptyMessageDelayed(MESSAGE_VALID_NFCBUTTON, 0);
	 }
	 
	 	 
     //菜单
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	 }
	 
    //菜单的监听
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
		int itemid = item.getItemId();
		if (itemid == R.id.setip) 
		{
			// The reader's current address and port prefill the settings screen; the edited values
			// come back through onActivityResult.
			Intent serverIntent = new Intent(this, SetServerIPActivity.class);
			serverIntent.putExtra("ip", nfcReadCardAPI.getIP());
			serverIntent.putExtra("port", nfcReadCardAPI.getPort());
			startActivityForResult(serverIntent, SETTING_SERVER_IP);
			return true;
		} 
		
		if (itemid == R.id.openlog) 
		{
			nfcReadCardAPI.setlogflag(1);
			return true;
		} 
		
		if (itemid == R.id.closelog) 
		{
			nfcReadCardAPI.setlogflag(0);
			return true;
		} 
		
		return false;
	 }

     //Activity返回时的处理
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		 if (requestCode == SETTING_BT) 
		 {	
			// A cancelled device picker leaves addressmac unchanged.
			if (resultCode != Activity.RESULT_OK) 
				{
			return;
				}
		/*获取点击的设备的详细的MAC地址*/
			addressmac = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
			nfcReadCardAPI.writeFile("test addressmac 2=" + addressmac);
		} 
		 else if(requestCode == SETTING_SERVER_IP)
		 {
			// Only a missing result intent is rejected here; a result without a "port" extra sets
			// the server port to 0.
			if (data == null) {
			return;
			}
			String ip = data.getStringExtra("ip");
			int port = data.getIntExtra("port", 0);
			nfcReadCardAPI.setTheServer(ip, port);
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	 }
	 
	 //字节流转化为Bitmap
		 public Bitmap Bytes2Bitmap(byte[] b)
		 {
		  // An empty array gives null, and BitmapFactory also returns null for bytes it cannot
		  // decode; a null array throws NullPointerException.
		  if (b.length != 0) 
		  {
		   return BitmapFactory.decodeByteArray(b, 0, b.length);
		  }
		    return null;
		 }
	 	 
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity and all branches run on the main thread.
	 */
	private final Handler mHandler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MESSAGE_VALID_NFCBUTTON:
                {
               	    writeFile("NFC Begin");
                    // Intents that are not NFC tag intents end in a failure toast without a read
                    // attempt.
                    boolean judgenfc = nfcReadCardAPI.isNFC(nfcIntent);
                    if(judgenfc)
                            nfcReadCardAPI.NFCreadCardFast(nfcIntent);
                    else
                    {
        			    ModuleToast.show(context,"读卡失败！");
                    }
                    break;
                }
                case MESSAGE_VALID_NFCSTART:
                {
           		    boolean enablenfcs = nfcReadCardAPI.EnableSystemNFCMessage();
                    if(enablenfcs)
                    {


                    }
                    else
                    {
            			 ModuleToast.show(context,"NFC初始化失败");
                    }
                    break;
                }
                
                case READ_CARD_PROGRESS:
                {
                    // msg.obj must be an Integer here or the cast throws ClassCastException.
                    int arg = (Integer)msg.obj;

                    

                    break;
                }
                
                case READ_CARD_SUCCESS:
                {

                    nfcReadCardAPI.writeFile("test READ_CARD_SUCCESS 1");
                	IdentityCard identityCard = (IdentityCard)msg.obj;
                    nfcReadCardAPI.writeFile("test READ_CARD_SUCCESS 2");

                    // Clearing the flag marks the read as finished before the result is built.
                    readflag = 0;

                	writeFile("NFC End");
                	
                	IDCardInfo id = new IDCardInfo();
                    id.setName(identityCard.name);
                    // 性别代码：1 男，2 女
                    id.setSex("女".equals(identityCard.sex) ? 2 : 1);
                    id.setBirthDate(identityCard.birth);
                    id.setNation(identityCard.ethnicity);

                    id.setAddr(identityCard.address);
                    id.setIdNum(identityCard.cardNo);
                    id.setIssueOffice(identityCard.authority);
                    String validDate = IDUtil.formatValidDate(identityCard.period);
                    id.setValidDate(validDate);

                	// The card photo is fetched twice: once Base64-encoded into the IDCardInfo,
                	// and once as raw bytes for forward.
                	String photoBase64 = Base64.encodeToString(nfcReadCardAPI.GetImage(), Base64.DEFAULT);      	
                    id.setPhoto(photoBase64);
                    ModuleToast.show(context,"读卡成功");
        			forward(nfcReadCardAPI.GetImage(),id);
                	
                	break;
                }
                
                case READ_PHOTO_SUCESS:
                {
                	byte cardbmp[] = (byte[]) msg.obj;
                	BitmapFactory.decodeByteArray(cardbmp, 0, cardbmp.length);

                	break;
                }
                
                case READ_CARD_FAILED:
                {
  	        	    // String.valueOf turns a null message object into the text "null" rather than
  	        	    // throwing.
  	        	    ModuleToast.show(context,String.valueOf(msg.obj));
        		
                	break;
                }
                
                case SERVER_CANNOT_CONNECT:
                {
                	
    	        	    ModuleToast.show(context,"没有连接到服务器！");
       		
                	break;
                }
            }
        }
    };
    
    @Override
    protected void onDestroy() 
    { 
    	super.onDestroy();
    } 
	
	/** 
	* 将带时间戳的日志追加写入 /sdcard/yishu/yishu.txt
	*/  
	public void writeFile(String astr)
	{	
		FileWriter fw = null;
        BufferedWriter bw = null;
        String datetime = "";
        try 
      	{               
           	  // A new formatter per call keeps concurrent callers from sharing one
           	  // SimpleDateFormat instance.
           	  SimpleDateFormat TempDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
         	  datetime = TempDate.format(new Date());   

         	  fw = new FileWriter("/sdcard/yishu/yishu.txt",true);
                  
              bw = new BufferedWriter(fw);
              
              String myreadline = datetime + "[]" + astr;
              
              // Together with newLine below, each entry is followed by an empty line.
              bw.write(myreadline+"\n");
               
              bw.newLine();
              bw.flush();
                
              bw.close();
              fw.close();
      	 } 
      	 catch (IOException e) 
      	 {
              e.printStackTrace();
       	 }
	}  
   
	
	
	
	public int getNFCState()
	{
		return setNFCState();
	}
	
	
	public void openNFC()
	{
		 // Opens the system NFC settings screen so the user can switch NFC on.
		 Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);    
		 startActivity(intent);
	}


	/**
	 * 对人证进行比对
	 */
	private void forward(byte[] faceImg, IDCardInfo info) {

		Bitmap bitmap = Bytes2Bitmap(faceImg);
		if (bitmap == null) {
			// An empty or undecodable photo stops here with a toast and no activity is started.
			ModuleToast.show(context,"头像识别有误");
			return;
		}
		bitmap.recycle();
		bitmap = null;


		if (info != null) {
			Bundle bundle1 = new Bundle();
			// Keys read by the next screen: "selfie" holds the card photo bytes, "faceImg" the
			// live image text, "identify_info" the parcelled card details.
			bundle1.putByteArray("selfie", faceImg);
			bundle1.putString("faceImg", this.liveFaceImg);
			bundle1.putParcelable("identify_info", info);
			Intent idCardInfoIntent = new Intent(this, YishuIDCardActivity.class);
			idCardInfoIntent.putExtras(bundle1);
			startActivity(idCardInfoIntent);
		}
	}

	 
}
