package com.cysavik.HideRecordFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class HideRecordShow extends Activity implements OnItemClickListener{
	private static final String TAG = "HideRecordShow";
	static final String folderName = Environment.getExternalStorageDirectory() + "/HideRecord/";
	
	String mpStatus = "stop";
	Integer mpPosition = -1;
	private static SharedPreferences preferences;
	
	ListView lv;
	ArrayList<Row> tmpRow;
	
	MediaPlayer mpForPlay; // медиаплеер
	
	private static boolean boolShowHideMP = true; //показ MP. Пока нет настроек, просто хранение в пемяти
	LinearLayout mainLayoutShow;					//основной layout
	LinearLayout contentMediaPlayerLayoutV;			//layout вертикально вывода MediaPlayer
	LinearLayout contentMediaPlayerLayoutH;			//layout горизонтально содержимого для вывода MediaPlayer
	LinearLayout contentFileTip;					//layout горизонтально для настроечных кнопок формирования списков файлов
	LinearLayout contentFileTipV;					//layout вертикально  для настроечных кнопок формирования списков файлов
	ImageButton mpPlayButton;						//кнопки MediaPlayer
	ImageButton mpStopButton;
	ImageButton mpDelButton;
	SeekBar seekBar;								//SeekBar MediaPlayer
	TextView nowLengthText;							//TextView MediaPlayer - белое
	TextView allLengthText;							//TextView MediaPlayer - белое
	TextView nameActiveFileText;					//TextView MediaPlayer - имя файла
	AlertDialog fileTipAlert;						//AlertDialog - listView - фильтр файлов
	Button fileTipChengeButton;						//кнопка фильтра файлов
	Button filterFileButton;						//кнопка списка файлов
	String newSelectFileTip = "Record";				//переменная фильтра файлов - первое значение по умолчанию

	boolean boolFlashAccess = false; 				//переменная доступа нан чтение внешней памяти
	boolean boolFlashWrite = false; 				//переменная доступак записи внешней памяти
	
	int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	int FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	public static String contextJobFile = null; 	//переменная для перемещения файла
	public static File contextJobFilePath = null; 	//переменная для перемещения файла
	//переменные в структуре контекстного меню для работы с файлами
	protected static final int CONTEXT_MENU_DELETE = 0;
	protected static final int CONTEXT_MENU_MOVE = 1;
	protected static final int CONTEXT_SEND_EMAIL = 2;
	
	//переменная меню для изменения картинки - переключение показа-скрытия MediaPlayer
	MenuItem menuShowHideMP;
	
	//переменные для API контактов
	private Contacts_20 dbContacts20;
	private int useApiLevel; 
	
	//переменные для работы SeekBar
	private int millsecMPLength = 0;								//длинна проигрываемого файла в милисекундах
	private int lvPosition = 0;										//первая видимая позиция listView
	private final Handler handlerSeekBar = new Handler(); 			//переменная обработчика событий
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useApiLevel = Build.VERSION.SDK_INT;
        HideRecordShow.preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
    
    /**
     * Marks tab 1 as current in preferences, restores the saved filter and rebuilds the list. Only
     * then does it try to resume a paused file, because that needs the rebuilt rows and player
     * widgets.
     */
    @Override
    public void onResume() {
        updateFlashAccess();
        HideRecordShow.preferences.edit().putInt("currentTab", 1).commit();
        newSelectFileTip = HideRecordShow.preferences.getString("showSelectFileTip", "Record");
        fileTipAlertDialogSelect(newSelectFileTip);
        if (lv != null)  lv.setSelection(lvPosition);
        resumeTestPause(); //пробуем запустить прослушку, если открылись повороткой или вышли из активити тест плеера
        super.onResume();
    }
    
    //обновление seekBar
    private void seekBarProgressUpdaterThrows() {
		try {
			seekBarProgressUpdater();
		} catch (Exception e) {	
			Log.v(TAG, "Error SeekBar Update");
		}
	}
    
	/**
	 * Reschedules itself every 900 ms only while the player is playing, so pausing or stopping
	 * ends the chain on its own. The progress is a percent of millsecMPLength. For example, 45000
	 * of 90000 ms gives 50.
	 */
	private void seekBarProgressUpdater() throws Exception{
		if (mpForPlay != null && mpForPlay.isPlaying()) {    	
        	float iTmpCurrentPosition = ((float)mpForPlay.getCurrentPosition()/1000);
        	//строим проссесс бар болтанки
            float iTmpSeekBar = ((float)mpForPlay.getCurrentPosition()/millsecMPLength)*100;
            seekBar.setProgress((int)iTmpSeekBar);
            //переделываем секунды в формат мм:сс
            String strNowLengthText = "";
            // Converts whole seconds to mm:ss. For example, 125.4 s gives "02:05"; under a minute,
            // 7 s gives "00:07".
            if(iTmpCurrentPosition > 59){ 					//если превысели минуту
            	int iTmpCurrentPositionMin = (int) iTmpCurrentPosition/60;
            	int iTmpCurrentPositionSec = (int) iTmpCurrentPosition - iTmpCurrentPositionMin*60;
            	if(iTmpCurrentPositionMin < 10) strNowLengthText = strNowLengthText+"0";
            	strNowLengthText = strNowLengthText+Integer.toString(iTmpCurrentPositionMin)+":";
            	if(iTmpCurrentPositionSec < 10) strNowLengthText = strNowLengthText+"0";
            	strNowLengthText = strNowLengthText+Integer.toString(iTmpCurrentPositionSec);
            }else{ 									//еще не минуту вывод в формате 00:еxx
            	strNowLengthText = strNowLengthText+"00:";
            	if (iTmpCurrentPosition < 10) strNowLengthText = strNowLengthText+"0";
            	strNowLengthText = strNowLengthText+Integer.toString((int)iTmpCurrentPosition);
            }
            nowLengthText.setText(strNowLengthText);
            
        	Runnable notification = new Runnable() {
    	       public void run() {
    	         seekBarProgressUpdaterThrows();
    	       }
    	    };
    	    handlerSeekBar.postDelayed(notification, 900); //раз в 0,9 секунды обновляем прогрессинг

        }
	}
	
    //меню    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.xml.menu_show, menu);
    	this.menuShowHideMP = menu.findItem(R.id.menuShowHideMP);
    	return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //ловим клики меню
        switch (item.getItemId()) {
	        case R.id.menuPreference:
	            startActivity(new Intent(this, Preferences.class));
	            return true;
	        case R.id.menuAbout:
	        	aboutDialog newAboutDialog = new aboutDialog(this);
	    		newAboutDialog.show();
	            return true;
	        case R.id.menuShowHideMP:
	        	vShowHideMP();
	        	return true;
        	default:
        		return super.onOptionsItemSelected(item);
        }
    }
    
    ///контекстное меню
    @Override
    public boolean onContextItemSelected(MenuItem contextItem) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) contextItem.getMenuInfo();
    	boolean isMenuMode = true; 
    	switch (contextItem.getItemId()) {
    		case CONTEXT_MENU_DELETE:
    			deleteFileDialog(info.position);
	            break;
    		case CONTEXT_MENU_MOVE:
    			moveFile(info.position);
    			break;
    		case CONTEXT_SEND_EMAIL:
    			sendEmail(info.position);
    			break;
            default:
           	 isMenuMode = false;
        }
    	return isMenuMode;
    }
    //нажатие на строку списка ListView
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		updateFlashAccess();
		if (boolFlashAccess) {
			// A different row stops and releases the current player so playFile opens the new
			// file. A click on the same row leaves the player alone, so playFile toggles play and
			// pause.
			if (mpPosition != position){ //кликнули на новом файле - останавливаем прослушиваемый файл и запускаем новый
				try {
					mpStop();	
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			mpPosition = position;
			try {
				playFile();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else noFlashAccess();
	}
	
	//вызов перемотки времени воспроизведения файла
	private void seekBarProgressTouch(View v) {
		if (tmpRow.size() >= 1 && mpForPlay!=null){
			SeekBar sb = (SeekBar) v;
			// SeekBar progress is a percent (max 99). The length is divided by 100 first in
			// integer math. For example, 12345 ms gives 123 per step, so progress 50 seeks to 6150
			// ms.
			int newSeekBarMilsec = (millsecMPLength/100)*sb.getProgress(); 
			mpForPlay.seekTo(newSeekBarMilsec);
		}
	}
	
	//запуск плеера, если нажали в тестовом плеере паузу
	private void resumeTestPause() {
		//проверяем, если нажали паузу на тестовом
		if(HideRecordFree.getHideRecordShowPause() > 0 &&
				HideRecordFree.getHideRecordShowPauseFile() >= 0){
			// The saved pause point is in whole seconds and the file index is a row position in
			// the rebuilt list. The player is started, then paused at once and moved to the saved
			// second, so a rotation or return from the test player leaves it paused where it was.
			// For example, 83.7 s was stored as 83, so it seeks to 83000 ms.
			mpPosition = HideRecordFree.getHideRecordShowPauseFile();
			try {
				playFile();	
			} catch (Exception e) {
				e.printStackTrace();
			}
			//пробуем запустить
			seekBarProgressUpdaterThrows();
			if (mpForPlay!=null){
			if(mpForPlay.isPlaying()){
				mpForPlay.pause();
				setBackgroundResourcempPlayButton("play");}
				mpForPlay.seekTo(HideRecordFree.getHideRecordShowPause()*1000);
			}
		}
	}
	
	//запуск списка файлов с выбранного каталога 
	private void openFolder(File newFolder) {
		// listFiles returns null when the folder can't be listed. That makes the sort throw, and
		// the catch then shows the "Files not found" row. Any other failure while building rows
		// ends the same way.
		try{
			File[]  arrayFileList = newFolder.listFiles(); //строим список файлов в листВью ресурс для активити.
			Arrays.sort( arrayFileList ); //сортируем список файлов
			// Only the first three characters of the filter label are passed as the file-name
			// prefix.
			fillFolder(arrayFileList, newSelectFileTip.substring(0, 3)); //закачиваем все на экран
		} catch (Exception e) {
			this.noFileFind();
		}	
	}
	
	//определяем, доступно ли хранилище файлов
	private void updateFlashAccess(){
		// A read-only mount allows listing and playback (boolFlashAccess) but not deletion
		// (boolFlashWrite).
		String stateFlash = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(stateFlash)) {
			boolFlashWrite = true;
			boolFlashAccess = true;}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(stateFlash)) {
			boolFlashAccess = true;
			boolFlashWrite = false;	}
		else {
			boolFlashWrite = false;
			boolFlashAccess = false;}
	}
	//старт активити и заполнение списка
	private void newOpenFileTip() throws Exception{
		// Creates /sdcard/HideRecord/ on first use so the listing has a folder to read.
		boolean issetFolder = (new File(HideRecordShow.folderName)).exists(); //если папки HideRecord нет - создаем
        if (!issetFolder) (new File(HideRecordShow.folderName)).mkdirs();
        openFolder(new File(HideRecordShow.folderName)); //закачиваем папку HideRecord
	}
	
	/**
	 * Despite the name, this reloads the folder when storage is readable. Otherwise it replaces
	 * the screen with a single placeholder row.
	 */
	private void noFlashAccess() {
		if (boolFlashAccess) {try{newOpenFileTip();} catch (Exception e) {e.printStackTrace();}
		}else{
			tmpRow = null;
			tmpRow = new ArrayList<Row>();
			// Placeholder rows use the string "null" for phone and file. The play paths check the
			// file field before opening anything.
			tmpRow.add(new Row("SD Card is not mounted.","null","null",android.R.drawable.ic_menu_close_clear_cancel));
			lv = new ListView(this);
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setAdapter(new myAdapter(this,tmpRow));
			lv.setOnItemClickListener(this);
			setContentView(lv);
		};
	}
	//в папке с таким именем нет файлов
	private void noFileFind() {
		tmpRow = null;
		tmpRow = new ArrayList<Row>();
		tmpRow.add(new Row("Files not found.","null","null",android.R.drawable.ic_menu_close_clear_cancel));
		lv = new ListView(this);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setAdapter(new myAdapter(this,tmpRow));
		lv.setOnItemClickListener(this);
		setContentView(lv);
	}
	//разбор имени файла для вытягивания номера телефона
	private String getTelForFileName(String tmpFileName) {
		//разбираем имена исходящих и входящих вызовов
		StringBuilder tmpFileNameBuilder = new StringBuilder(tmpFileName);
		String tmpTelName = null;
		if (tmpFileName.equals(null)) tmpFileName = "null";
		String strContactName = "null";
		if (tmpFileName.length() > 32){
			int countInOut = tmpFileNameBuilder.indexOf("in-");	//ищем входящие
			if (countInOut < 0) countInOut = tmpFileNameBuilder.indexOf("out"); //ищем исходящие
			if (countInOut > 0){
				countInOut = countInOut+4;
				int countDot = tmpFileNameBuilder.indexOf(".");
				tmpTelName = tmpFileName.substring(countInOut, countDot);
				//если в номере есть "_", обрезаем номер по нему
				int countNumber = new StringBuilder(tmpTelName).indexOf("_");
				if (countNumber > 0){
					countDot = countNumber;
					countInOut = 0;
					tmpFileName = tmpTelName;
				}
				// Contact lookup is used only on API 5+ when the Contacts_20 helper was built in
				// fillFolder. Otherwise the raw number is shown.
				strContactName = ((useApiLevel >= Build.VERSION_CODES.ECLAIR) & (dbContacts20 != null)) ? 
						dbContacts20.getContactName(tmpFileName.substring(countInOut, countDot)):tmpFileName.substring(countInOut, countDot);
			}
		}
		return strContactName;
	}
	
	//разбор имени файла для вытягивания картинки
    private Integer getInOutForFileName(String tmpFileName) {
    	StringBuilder tmpFileNameBuilder = new StringBuilder(tmpFileName);
    	Integer returnPicId = android.R.drawable.sym_action_call;
	    //разбираем имена исходящих и входящих вызовов
		// "in-" is checked first, so a name holding both gets the incoming icon.
		if (tmpFileNameBuilder.indexOf("in-") != -1){ returnPicId = android.R.drawable.sym_call_incoming;} else { 
			if (tmpFileNameBuilder.indexOf("out") != -1) returnPicId = android.R.drawable.sym_call_outgoing;} //ищем исходящие
		return returnPicId;
	}    
    /*
     * запиливаем файлики из переданного массива на экран. отфильтровываем по тем переменным, которые были заданы в настройках
     */
    private void fillFolder(File[] fileFill, String fileTip){
    	tmpRow = null;
		tmpRow = new ArrayList<Row>();
		dbContacts20 = null; //класс работы с поиском контактов
		// A new contacts cursor is queried on every rebuild on API 5+, so call rows can show
		// contact names.
		if(useApiLevel >= Build.VERSION_CODES.ECLAIR){ //вариант для API 5+
			Uri people = Contacts.Phones.CONTENT_URI;
			ContentResolver cr = getContentResolver();
			Cursor managedCursor = cr.query(people, null, null, null, null);
			dbContacts20 = new Contacts_20(managedCursor);
		}
		if (fileFill != null) {
			//отбираем файлы в соответствии с выбранным фильтром
			if(fileTip.equals("Все")) fileTip = "All";
            if(fileTip.equals("Зап")) fileTip = "Rec";
            if(fileTip.equals("Зво")) fileTip = "Cal";
            if(fileTip.equals("Тай")) fileTip = "Tim";
            if(fileTip.equals("Зад")) fileTip = "Sch";
            String tmpSubString;
            for (File file : fileFill) {
            	tmpSubString = file.getName().substring(0, 3);
            	// Only "Cal" rows get a phone number and a call-direction icon. Other filters use
            	// the generic play icon and the "null" phone sentinel.
            	if (fileTip.equals("Cal")){
                	if (tmpSubString.equals(fileTip)) {
                		tmpRow.add(new Row(getNewFormatFileName(file.getName()), getTelForFileName(file.getName()), file.getAbsolutePath(), getInOutForFileName(file.getName())));
                	}
            	}
            	else{
            		if (fileTip.equals("All")) {
            			tmpRow.add(new Row(getNewFormatFileName(file.getName()), "null", file.getAbsolutePath(), R.drawable.mp_play32));
            		}
            		else {
            			if(tmpSubString.equals(fileTip)){
                			tmpRow.add(new Row(getNewFormatFileName(file.getName()), "null", file.getAbsolutePath(), R.drawable.mp_play32));
                		}
            		}
            	}
			}    
            //строим листВью с файлами. Без фильтра, Только контекстное меню
            lv = new ListView(this);
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setAdapter(new myAdapter(this,tmpRow));
            lv.setOnItemClickListener(this);
            lv.setOnScrollListener(new OnScrollListener() {
            	public void onScrollStateChanged(AbsListView view, int scrollSate) {
            		setChengeLVPosition();
            	 }
            	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
            });
            lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					menu.add(0,CONTEXT_MENU_DELETE,0, R.string.context_menu_show_delete);
			    	menu.add(0,CONTEXT_MENU_MOVE,0, R.string.context_menu_show_move);
			    	menu.add(0,CONTEXT_SEND_EMAIL,0, R.string.context_menu_show_email);
					}
			});
            // The list and the player share the height by equal weights. The player's base height
            // is 250.
            LinearLayout.LayoutParams lvParam = new LinearLayout.LayoutParams(FP, FP);
            lvParam.weight = 50;
            LinearLayout.LayoutParams layoutMPParam = new LinearLayout.LayoutParams(FP, 250);
            layoutMPParam.weight = 50;
            mainLayoutShowNull();
            // Must run before contentFileTipV is used, because it creates contentFileTipV and the
            // player layout.
            voidContentMediaPlayer();
        	contentFileTipV.addView(lv);
        	mainLayoutShow.addView(contentFileTipV, lvParam);
        	// Applies the static show/hide flag, which outlives this activity instance, to the
        	// freshly built player layout.
        	if(boolShowHideMP) contentMediaPlayerLayoutV.setVisibility(View.VISIBLE);
            else contentMediaPlayerLayoutV.setVisibility(View.GONE);
            mainLayoutShow.addView(contentMediaPlayerLayoutV, layoutMPParam);
            setContentView(mainLayoutShow);
       } else {
            this.noFileFind();
        }
    } 
    //установка позиции listView
    public void setChengeLVPosition() {
    	lvPosition = lv.getFirstVisiblePosition();
	}
	//инициализация элементов MediaPlayer
    private void voidContentMediaPlayer(){
    	mpPlayButton = new ImageButton(this);
    	mpStopButton = new ImageButton(this);
    	mpDelButton = new ImageButton(this);
		seekBar = new SeekBar(this);
		nowLengthText = new TextView(this);
		allLengthText = new TextView(this);
		// These views are recreated on each list rebuild. Listeners below read tmpRow and
		// mpPosition at click time, not at creation.
		nameActiveFileText = new TextView(this);
		//слушатели событий
		mpPlayButton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// An empty list ignores the button. A negative position (nothing chosen, or just
        		// after a delete) starts from the first row.
        		if (tmpRow.size() >= 1) {
        			if (mpPosition < 0) mpPosition = 0;
    				try {
    					playFile();	
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        		}
        	}
        });
		mpStopButton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		if (tmpRow.size() >= 1) {
        			try {
        				mpStop();	
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        		}
        	}
        });
		mpDelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
        		// Deletes only when a row has been played or chosen, so mpPosition is at least 0.
        		if (tmpRow.size() >= 1 && mpPosition >= 0) {
        			deleteFileDialog(mpPosition);
        		}
        	}
        });
		// Returning false lets the SeekBar go on handling the touch itself.
		seekBar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try{seekBarProgressTouch(v);} catch (Exception e) {}
        	return false;
			}
        });
    	contentMediaPlayerLayoutV = new LinearLayout(this);
    	contentMediaPlayerLayoutV.setOrientation(LinearLayout.VERTICAL);
    	contentMediaPlayerLayoutV.setGravity(Gravity.CENTER_VERTICAL);
    	contentMediaPlayerLayoutV.setBackgroundResource(R.drawable.mpfon);
    	contentMediaPlayerLayoutH = new LinearLayout(this);
    	contentMediaPlayerLayoutH.setOrientation(LinearLayout.HORIZONTAL);
    	contentMediaPlayerLayoutH.setGravity(Gravity.CENTER);
    	
    	mpPlayButton.setBackgroundResource(R.drawable.mp_play);
    	LinearLayout.LayoutParams paramsPlayButton = new LinearLayout.LayoutParams(WC, WC);
    	paramsPlayButton.gravity = Gravity.CENTER;
    	paramsPlayButton.rightMargin = 5;
    	paramsPlayButton.leftMargin = 5;
    	paramsPlayButton.bottomMargin = 1;
    	paramsPlayButton.topMargin = 1;
    	mpStopButton.setBackgroundResource(R.drawable.mp_stop);
    	LinearLayout.LayoutParams paramsStopButton = new LinearLayout.LayoutParams(WC, WC);
    	paramsStopButton.gravity = Gravity.CENTER;
    	paramsStopButton.rightMargin = 5;
    	paramsStopButton.leftMargin = 5;
    	paramsStopButton.bottomMargin = 1;
    	paramsStopButton.topMargin = 1;
    	mpDelButton.setBackgroundResource(R.drawable.mp_del);
    	LinearLayout.LayoutParams paramsDelButton = new LinearLayout.LayoutParams(WC, WC);
    	paramsDelButton.gravity = Gravity.CENTER;
    	paramsDelButton.rightMargin = 5;
    	paramsDelButton.leftMargin = 5;
    	paramsDelButton.bottomMargin = 1;
    	paramsDelButton.topMargin = 1;
    	
    	LinearLayout.LayoutParams paramsSeekBar = new LinearLayout.LayoutParams(FP, WC);
		// Progress values are percentages of the file length, so the bar runs 0..99.
		seekBar.setMax(99);
		paramsSeekBar.bottomMargin = 5;
		paramsSeekBar.topMargin = 5;
		paramsSeekBar.rightMargin = 15;
		paramsSeekBar.leftMargin = 15;
		
		nowLengthText.setText("00:00");
		nowLengthText.setTextColor(Color.WHITE);
		nowLengthText.setTextSize(12);
		nowLengthText.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams paramsNowLengthText = new LinearLayout.LayoutParams(WC, WC);
		paramsNowLengthText.bottomMargin = 20;
		paramsNowLengthText.topMargin = 20;
		paramsNowLengthText.rightMargin = 10;
		paramsNowLengthText.leftMargin = 10;
		allLengthText.setText("00:00");
		allLengthText.setTextColor(Color.WHITE);
		allLengthText.setTextSize(12);
		allLengthText.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams paramsAllLengthText = new LinearLayout.LayoutParams(WC, WC);
		paramsAllLengthText.bottomMargin = 20;
		paramsAllLengthText.topMargin = 20;
		paramsAllLengthText.rightMargin = 10;
		paramsAllLengthText.leftMargin = 10;
		nameActiveFileText.setText("");
		nameActiveFileText.setTextColor(Color.WHITE);
		nameActiveFileText.setTextSize(12);
		nameActiveFileText.setGravity(Gravity.CENTER_HORIZONTAL);
    	LinearLayout.LayoutParams paramsNameActiveFileText = new LinearLayout.LayoutParams(FP, WC);
		contentMediaPlayerLayoutH.addView(nowLengthText,paramsNowLengthText);
		contentMediaPlayerLayoutH.addView(mpPlayButton,paramsPlayButton);
		contentMediaPlayerLayoutH.addView(mpStopButton,paramsStopButton);
		contentMediaPlayerLayoutH.addView(mpDelButton,paramsDelButton);
		contentMediaPlayerLayoutH.addView(allLengthText,paramsAllLengthText);
		contentMediaPlayerLayoutV.addView(nameActiveFileText, paramsNameActiveFileText);
		contentMediaPlayerLayoutV.addView(contentMediaPlayerLayoutH);
		contentMediaPlayerLayoutV.addView(seekBar,paramsSeekBar);
		
		//кнопки переключения формирователя списка файлов
		contentFileTip = new LinearLayout(this);
		contentFileTip.setOrientation(LinearLayout.HORIZONTAL);
		contentFileTip.setGravity(Gravity.CENTER_HORIZONTAL);
		contentFileTipV = new LinearLayout(this);
		contentFileTipV.setOrientation(LinearLayout.VERTICAL);
		contentFileTipV.setGravity(Gravity.TOP);
		fileTipChengeButton = new Button(this);
        fileTipChengeButton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		fileTipAlertDialog();
        	}
        });
        LinearLayout.LayoutParams paramsFileTipChengeButton = new LinearLayout.LayoutParams(FP, WC);
        fileTipChengeButton.setText(R.string.dialog_show_file_tip);
        paramsFileTipChengeButton.weight = 50;
        paramsFileTipChengeButton.bottomMargin = 2;
        paramsFileTipChengeButton.topMargin = 2;
        filterFileButton = new Button(this);
        filterFileButton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        	}
        });
        LinearLayout.LayoutParams paramsFilterFileButton = new LinearLayout.LayoutParams(FP, WC);
        filterFileButton.setText(R.string.dialog_show_file_filter);
        paramsFilterFileButton.weight = 50;
        paramsFilterFileButton.bottomMargin = 2;
        paramsFilterFileButton.topMargin = 2;
        contentFileTip.addView(fileTipChengeButton,paramsFileTipChengeButton);
		contentFileTipV.addView(contentFileTip);
	}
    
    //диалоговое окно фильтрации файлов
    private void fileTipAlertDialog(){
    	AlertDialog.Builder fileTipBuilder = new AlertDialog.Builder(this);
        fileTipBuilder.setTitle(R.string.dialog_show_file_filter_title);
		CharSequence charFileTip0 = getString(R.string.dialog_show_file_tip_all);
        CharSequence charFileTip1 = getString(R.string.dialog_show_file_tip_rec);
        CharSequence charFileTip2 = getString(R.string.dialog_show_file_tip_cal);
        CharSequence charFileTip3 = getString(R.string.dialog_show_file_tip_tim);
        CharSequence charFileTip4 = getString(R.string.dialog_show_file_tip_sch);
        final CharSequence[] charFileTip = {charFileTip0, charFileTip1, charFileTip2, charFileTip3, charFileTip4};
        // The dialog preselects the saved filter by matching its label. The label itself is saved,
        // so it must match one of the five strings to preselect correctly.
        fileTipBuilder.setSingleChoiceItems(charFileTip, newSelectFileTipInt(newSelectFileTip), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        fileTipAlert.dismiss();
		        // The rows change with the filter, so the player and its row index start over.
		        try {
		        	mpStop();
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		        mpPosition = -1;
		        // The full localized label is stored. onResume reads it back under the same key,
		        // with "Record" as the default.
		        HideRecordShow.preferences.edit().putString("showSelectFileTip", String.valueOf(charFileTip[item])).commit();
		        fileTipAlertDialogSelect(String.valueOf(charFileTip[item]));
		    }
		});
        fileTipAlert = fileTipBuilder.create();
        fileTipAlert.show();
    }
    
	//вывод формата типа файла.
	void fileTipAlertDialogSelect(String tmpSelectFileTip) {
		newSelectFileTip = tmpSelectFileTip;
		try {
			newOpenFileTip();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(fileTipChengeButton != null) fileTipChengeButton.setText(tmpSelectFileTip);
		
	}
	//определение типа переменной для значения в массиве
    private int newSelectFileTipInt(String str) {
    	int returnVar = 0;
    	if (str.equals(getString(R.string.dialog_show_file_tip_all))) returnVar = 0;
    	else if (str.equals(getString(R.string.dialog_show_file_tip_rec))) returnVar = 1;
    	else if (str.equals(getString(R.string.dialog_show_file_tip_cal))) returnVar = 2;
    	else if (str.equals(getString(R.string.dialog_show_file_tip_tim))) returnVar = 3;
    	else if (str.equals(getString(R.string.dialog_show_file_tip_sch))) returnVar = 4;
    	else returnVar = 0;
    	return returnVar;
	}
 // внесение корректировок в имена файлов
    private String getNewFormatFileName(String str) {
    	String newStr = str;
		if (str.substring(0, 3).equals("Rec")&&str.length() >= 29) newStr = str.substring(4, 14)+" "+str.substring(16, 18)+":"+str.substring(19, 21);
    	else if(str.substring(0, 3).equals("Cal")&&str.length() >= 30) newStr = str.substring(5, 15)+" "+str.substring(17, 19)+":"+str.substring(20, 22);
    	else if(str.substring(0, 3).equals("Tim")&&str.length() >= 31) newStr = str.substring(6, 16)+" "+str.substring(18, 20)+":"+str.substring(21, 23);
    	else if(str.substring(0, 3).equals("Sch")&&str.length() >= 34) newStr = str.substring(9, 19)+" "+str.substring(21, 23)+":"+str.substring(24, 26);
    	return newStr;
	}
	//пересоздание основного layout
	private void mainLayoutShowNull() {
    	mainLayoutShow = null;
    	mainLayoutShow = new LinearLayout(this);
    	mainLayoutShow.setOrientation(LinearLayout.VERTICAL);
		mainLayoutShow.setGravity(Gravity.TOP);
	}
	//приостановливаем плеер с сохранением позиции - изменения ориентации
	private void mpForPlayPause() {
		//вносим позицию паузы - пригодится при изменении ориентации
		if(mpForPlay != null){
			if(mpForPlay.isPlaying()){
				mpForPlay.pause();
				setBackgroundResourcempPlayButton("play");
			}
			HideRecordFree.setHideRecordShowPause(mpForPlay.getCurrentPosition()/1000);
			HideRecordFree.setHideRecordShowPauseFile(mpPosition);
		}
	}
	//изменение картинки кнопки play - запуск-пауза
	private void setBackgroundResourcempPlayButton(String tmpStr) {
		if(tmpStr.equals("pause")) mpPlayButton.setBackgroundResource(R.drawable.mp_pause);
		else if(tmpStr.equals("play")) mpPlayButton.setBackgroundResource(R.drawable.mp_play);
	}
	
	//старт нового файла в плеере
	private void activeFileUpdate(){
		if(mpForPlay != null){
			if(mpForPlay.isPlaying()) setBackgroundResourcempPlayButton("pause");
			else setBackgroundResourcempPlayButton("play");
			if (tmpRow.size() >= 1) {
				Row clickRow = tmpRow.get(mpPosition);
				if(clickRow.getFile()!="null"){
					nameActiveFileText.setText(clickRow.getText());
					millsecMPLength = mpForPlay.getDuration();
				    // Same mm:ss formatting as the running time, applied to the whole duration.
				    // For example, 754000 ms gives "12:34".
				    int tmpMPLenght = millsecMPLength/1000;
				    if(tmpMPLenght > 59){ //если файл длинее минуты определяем минуты
				    	String strTmpLenght = "";
				    	int tmpMPLenghtMin = tmpMPLenght/60;
				    	int tmpMPLenghtSec = tmpMPLenght-tmpMPLenghtMin*60;
				    	if(tmpMPLenghtMin < 10) strTmpLenght = strTmpLenght+"0";
				    	strTmpLenght = strTmpLenght+Integer.toString(tmpMPLenghtMin)+":"; 
				    	if(tmpMPLenghtSec < 10) strTmpLenght = strTmpLenght+"0";
				    	strTmpLenght = strTmpLenght+Integer.toString(tmpMPLenghtSec);
				    	allLengthText.setText(strTmpLenght);
				    }else{ //не минуту вывод в формате 00:еxx
				    	String strTmpLenght = "";
				    	if (tmpMPLenght < 10) strTmpLenght = strTmpLenght+"0";
				    	strTmpLenght = strTmpLenght+Integer.toString(tmpMPLenght);
				    	allLengthText.setText("00:"+strTmpLenght);
				    }
					
					//запускаем обновление seekBar
					seekBarProgressUpdaterThrows();
				}
			}
		}
	}
	//воспроизведение файла
	private void playFile() throws Exception{
		// An existing player toggles: playing pauses (and saves the pause point), paused resumes.
		// A new MediaPlayer is built only when none exists, which is why onItemClick stops and
		// releases the old one before switching rows.
		if(mpForPlay != null){
			if(mpForPlay.isPlaying()) mpForPlayPause();
			else{
				mpForPlay.start();
				setBackgroundResourcempPlayButton("pause");
			}
		}else{
			if (tmpRow.size() >= 1) {
				Row clickRow = tmpRow.get(mpPosition);
				if(clickRow.getFile()!="null"){
					mpForPlay = new MediaPlayer();
					mpForPlay.setOnCompletionListener(new OnCompletionListener() {
				        public void onCompletion(MediaPlayer mp) {
				        	autoStopFile();
				        }
				     });
					try {
						mpForPlay.setDataSource(clickRow.getFile());
						mpForPlay.prepare();
				        mpForPlay.start();	        
					} catch (IOException e1) {myToast("Impossible to listen to this file."); mpForPlay.release(); mpForPlay = null;
					} catch (IllegalStateException e1) {myToast("Error 02: "+e1.getMessage()); mpForPlay.release(); mpForPlay = null;
					} catch (IllegalArgumentException e1) {myToast("Error 03: "+e1.getMessage()); mpForPlay.release(); mpForPlay = null; }
				}
			}
		}
		activeFileUpdate();
	}
	//авто остановка плеера из-за невозможности прочитать файл или конца файла
	private void autoStopFile() {
		updateFlashAccess();
		if(!boolFlashAccess) noFlashAccess();
		try{
			mpStop();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//обновление mpStop
	void mpStop() throws Exception{
		if(mpForPlay != null){
			try{
				mpForPlay.stop();	
			}catch(IllegalStateException e){
				myToast("Error "+e.getMessage());
			}
			mpForPlay.reset();
	        mpForPlay.release();
		  	mpForPlay = null;
	    }
		//возвращаем интерфейс в первоначальный вид
		mpPlayButton.setBackgroundResource(R.drawable.mp_play);
		nowLengthText.setText("00:00");
		allLengthText.setText("00:00");
		seekBar.setProgress(0);
	}
	
	//диалог удаления файла
	private void deleteFileDialog(final int position){
		final Row clickRow = tmpRow.get(position);
    	DialogInterface.OnClickListener yesDeleteFile = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	delFile(clickRow.getFile(), position);
            }
        };
		DialogInterface.OnClickListener noDeleteFile = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    }
		};
		new AlertDialog.Builder(this).setTitle(getString(R.string.str_dialog_delete))
		.setMessage(getString(R.string.str_dialog_delete)+" "+clickRow.getText()+"?")
		.setPositiveButton("Yes", yesDeleteFile)
        .setNegativeButton("No", noDeleteFile)
        .show();
	}
	/**
	 * Needs write access. The player is stopped first so the file isn't held open. On success the
	 * row is removed and a new adapter is set, keeping the first visible row. mpPosition is reset
	 * to -1 in every write-access case, so the play button starts again from row 0.
	 */
	private void delFile(String delFile, int position) {
		updateFlashAccess();
		if (boolFlashWrite) {
			try {
				mpStop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Row clickRow = tmpRow.get(position);
			File tmpDelFile = new File(delFile); //выталкиваем файл на свалку
			try {
				if (tmpDelFile.delete()){
					myToast("file "+clickRow.getText()+" deleted");		
					tmpRow.remove(position);
					int firstVisiblePosition = lv.getFirstVisiblePosition();
					lv.setAdapter(new myAdapter(this,tmpRow));
					lv.setSelection(firstVisiblePosition);
				}
				else {
					myToast("file is not deleted");
					// A failed delete also stops playback and re-checks storage, which may replace
					// the list with the no-card row.
					autoStopFile();
				}
			} catch (SecurityException e) {
				myToast("bug removal: "+e.getMessage());
				autoStopFile();
			}
			mpPosition = -1;
		}else myToast("no write access");
	}
	
	//переключатель показ скрытие MediaPlayer
	private void vShowHideMP(){
    	if(boolShowHideMP){
    		boolShowHideMP = false;
    		if(menuShowHideMP != null) menuShowHideMP.setIcon(R.drawable.menu_show_mp_hide);
			
			contentMediaPlayerLayoutV.setVisibility(View.GONE);
    	}else{
    		boolShowHideMP = true;
    		if(menuShowHideMP != null) menuShowHideMP.setIcon(R.drawable.menu_show_mp_show);
			
			contentMediaPlayerLayoutV.setVisibility(View.VISIBLE);
    	}
	}
	//перемещение файла - формирует диалог movefileform c выбором нужной папки
	private void moveFile(int tmpPosition){
		contextJobFile = null;
		contextJobFilePath = null;
		Row clickRow = tmpRow.get(tmpPosition);
    	contextJobFile = clickRow.getText();
    	contextJobFilePath = new File(clickRow.getFile());
    	MoveFileForm moveFileDialog =new MoveFileForm(this);
    	moveFileDialog.show();
	}
	
	//отправка письма с приложением
	private void sendEmail(int tmpPosition){
		Row clickRow = tmpRow.get(tmpPosition);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, ""); //получатель
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, clickRow.getText()); //тема
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, clickRow.getText());   //текст
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        File fileIn = new File(clickRow.getFile());
        Uri u = Uri.fromFile(fileIn);
        uris.add(u);
        emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(emailIntent, ""));
	}
	
 // дополнительный формат листВью ресурса
	public class Row {
		  private int resid;
		  private String text;
		  private String tel;
		  private String file;
		  
		  Row(String tx, String tl, String fl, int id){
		     text = tx;
		     tel = tl;
		     file = fl;
		     resid = id;
		    }
		  public int getDwId() { 
		    return resid;
		  }
		  public String getText() {
			return text;
		  }
		  public String getTel() {
			return tel;
		  }
		  public String getFile() {
			return file;
		  }
		  
		  public boolean isSelectable() {
		    return true; 
		  }
		}	
	//при закрытии удаляем все плееры
	@Override
    public void onDestroy() {
		mpForPlayPause();
		//очищаем аудиоплеер
		if(mpForPlay != null){
			try{mpForPlay.stop();	
			}catch(IllegalStateException e){}
			mpForPlay.reset();
	        mpForPlay.release();
	    }
		super.onDestroy();
    }
	@Override
	public void onStop(){
		mpForPlayPause();
		super.onStop();
	}
	@Override
	public void onPause(){
		mpForPlayPause();
		super.onPause();
	}
	
	/**
	 * Toasts appear only when HideRecordFree.boolShowToast() allows them.
	 */
	private void myToast(String tmpTextShow) {
		if(HideRecordFree.boolShowToast()){
			Toast.makeText(this, tmpTextShow, Toast.LENGTH_LONG).show();
		}
	}
	
	//адаптер списка файлов
	public class myAdapter extends BaseAdapter{
		private Context ctx;
		  private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
		  private ArrayList<Row> tmpRow;
		  public myAdapter(Context context, ArrayList<Row> list) {
		    super();
		    ctx = context;
		    tmpRow = list;
		  }
		  public int getCount() {
		    return tmpRow.size();
		  }
		  public Object getItem(int position) {
		    return tmpRow.get(position);
		  }
		  public long getItemId(int position) {
		    return position;
		  }
		  
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LinearLayout layout = new LinearLayout(ctx);
		    layout.setOrientation(LinearLayout.HORIZONTAL);
		    layout.setGravity(Gravity.CENTER_VERTICAL);
		    Row rw = tmpRow.get(position);
		    LinearLayout layoutText = new LinearLayout(ctx);
		    layoutText.setOrientation(LinearLayout.VERTICAL);
		    layoutText.setGravity(Gravity.LEFT);

		    ImageView iv = new ImageView(ctx);
		    iv.setImageResource(rw.getDwId());
		    iv.setPadding(0, 2, 5, 0);
		    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(WC, WC);
		    param.topMargin = 5;
		    param.bottomMargin = 5;
		    
		    TextView txv = new TextView(ctx);
		    txv.setText(rw.getText());
		    txv.setTextColor(Color.rgb(33, 33, 33));
		    txv.setTextSize(15);
		    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(WC, WC);
		    param2.leftMargin = 5;
		    param2.topMargin = 5;
		    param2.bottomMargin = 5;
		    
		    TextView tlv = new TextView(ctx);
		    tlv.setText(rw.getTel());
		    tlv.setTextColor(Color.rgb(33, 33, 33));
		    tlv.setTextSize(15);
		    LinearLayout.LayoutParams paramtlv = new LinearLayout.LayoutParams(WC, WC);
		    paramtlv.leftMargin = 5;
		    paramtlv.topMargin = 5;
		    paramtlv.bottomMargin = 5;
		    
		    layoutText.addView(txv, param2);
		    // The phone line is added only when the row has a real value, not the "null" sentinel.
		    if(!rw.getTel().equals("null")) layoutText.addView(tlv, paramtlv);
		    layout.addView(iv, param);
		    layout.addView(layoutText);
		    return layout;
		  }
	}
}
