package com.cysavik.HideRecordFree;

import android.database.Cursor;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;

/** Finds a contact's name for a phone number in a Contacts.Phones cursor (API 5+). */
public class Contacts_20 {
	private Cursor cursor;

	public Contacts_20(Cursor cursor) {
		this.cursor = cursor;
	}

	/** The name of the contact with this number, or the number itself when none has it. */
	public String getContactName(String number) {
		if (cursor != null && cursor.moveToFirst()) {
			int numberColumn = cursor.getColumnIndex(Contacts.Phones.NUMBER);
			int nameColumn = cursor.getColumnIndex(Contacts.Phones.NAME);
			do {
				if (PhoneNumberUtils.compare(number, cursor.getString(numberColumn))) return cursor.getString(nameColumn);
			} while (cursor.moveToNext());
		}
		return number;
	}
}
