/*
 * Reformats card and phone number input in an EditText as the user types, grouping digits with
 * single spaces. afterTextChanged first trims the text to the type's maximum length, then rewrites
 * it through formatText whenever the spaced form differs, and finally moves the cursor past a
 * separator if the text grew. previousText carries the last formatted text between callbacks, so
 * growth is measured against what the watcher itself last produced.
 */
package com.dallanex.huafubao.format;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dallanex.huafubao.common.util.RequestUtil;

public final class CardPhoneFormatWatcher implements TextWatcher {
	/**
	 * Text seen at the end of the previous afterTextChanged; compared by length to tell typing
	 * from deleting.
	 */
	private String previousText = "";
	
    private FormatType formatType;
	
    private EditText editText;
    
    private Context mContext;
    
    public CardPhoneFormatWatcher(FormatType formatType, EditText editText, Context mContext) {
        this.formatType = formatType;
        this.editText = editText;
        this.mContext = mContext;
	}

    /**
     * Strips all spaces and regroups: CARD puts a space before every fourth digit, so "1234567890"
     * becomes "1234 5678 90"; PHONE splits as 3-4-4, so "13812345678" becomes "138 1234 5678".
     */
    private static String formatText(String text, FormatType type) {
        String str = text.replace(" ", "");
        StringBuffer sb = new StringBuffer();
        char[] characters = str.toCharArray();
        switch (type) {
			case CARD:
			for (int i = 0; i < characters.length; i++) {
	            if (i != 0 && i % 4 == 0)
	                sb.append(" ");
	            sb.append(characters[i]);
	        }
	        
			break;
			case PHONE:
			// Shorter phone input gets fewer separators: "1381" becomes "138 1" and "138" stays as
			// it is.
			if(str.length() >= 8) {
				for (int i = 0; i < characters.length; i++) {
		            if (i == 3 || i == 7)
		                sb.append(" ");
		            sb.append(characters[i]);
		        }
			} else if (str.length() >= 4) {
				for (int i = 0; i < characters.length; i++) {
		            if (i == 3)
		                sb.append(" ");
		            sb.append(characters[i]);
		        }
			} else {
				for (int i = 0; i < characters.length; i++) {
		            sb.append(characters[i]);
		        }
			}
			break;
			default:
			break;
		}
		return sb.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
		// Text at or past getMaxLength is cut back to that length and RequestUtil is told the
		// limit was reached.
		if(s.length() >= formatType.getMaxLength()) {
			s.delete(formatType.getMaxLength(), s.length());
			RequestUtil.onMaxLengthReached(mContext, editText);
		}
        String rawText = s.toString();
        // Editing s inside afterTextChanged calls this watcher again; this equality check makes
        // the nested call do nothing once the text is already formatted, which ends the recursion.
        if (!rawText.equals(formatText(rawText, formatType))) {
            String newText = formatText(s.toString(), formatType);
            s.replace(0, s.length(), newText);
        }
        // when text grew, step the cursor over an inserted separator
        if(s.toString().length() > previousText.length()) {
        	// When the caret sits at one of the cursorPositions offsets and is not at the end of
        	// the text, it moves one place right.
        	for(int i : formatType.cursorPositions) {
	            if (editText.getSelectionStart() == i && editText.getSelectionStart() != editText.getText().toString().length()) {
	            	Selection.setSelection(s, i + 1);
	            }
        	}
        }
        // Read from the EditText after all edits, so the next comparison sees the final formatted
        // text.
        previousText = editText.getText().toString();
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
