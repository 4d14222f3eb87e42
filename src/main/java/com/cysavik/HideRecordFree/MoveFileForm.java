package com.cysavik.HideRecordFree;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Moves HideRecordShow.contextJobFilePath into a folder chosen on the external storage, then
 * rebuilds the recordings list.
 */
public class MoveFileForm extends Dialog implements OnItemClickListener, View.OnClickListener {
	private final HideRecordShow show;
	private final File root = Environment.getExternalStorageDirectory();
	private File folder;
	private final ArrayList<String> folderNames = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;

	public MoveFileForm(HideRecordShow show) {
		super(show);
		this.show = show;
		Context context = getContext(); //тема диалога: светлый текст на темном фоне
		Button moveHereButton = new Button(context);
		moveHereButton.setText(R.string.move_here);
		moveHereButton.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, folderNames);
		ListView lv = new ListView(context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(moveHereButton);
		layout.addView(lv);
		setContentView(layout);
		openFolder(root);
	}

	//список папок; ".." ведет вверх, но не выше корня хранилища
	private void openFolder(File newFolder) {
		folder = newFolder;
		setTitle(HideRecordShow.contextJobFile + " > " + folder.getPath());
		folderNames.clear();
		if (!folder.equals(root)) folderNames.add("..");
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) folderNames.add(file.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String name = folderNames.get(position);
		openFolder(name.equals("..") ? folder.getParentFile() : new File(folder, name));
	}

	//кнопка "Move here"
	public void onClick(View v) {
		File file = HideRecordShow.contextJobFilePath;
		if (file.renameTo(new File(folder, file.getName()))) {
			myToast(R.string.move_done);
			try { //строки меняются: плеер и его номер строки начинают заново
				show.mpStop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			show.mpPosition = -1;
			show.fileTipAlertDialogSelect(show.newSelectFileTip);
		} else {
			myToast(R.string.move_failed);
		}
		dismiss();
	}

	private void myToast(int resId) {
		if (HideRecordFree.boolShowToast()) Toast.makeText(show, resId, Toast.LENGTH_LONG).show();
	}
}
