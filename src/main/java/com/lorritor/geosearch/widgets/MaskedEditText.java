package com.lorritor.geosearch.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with an input mask: each '9' of the mask is a digit slot, every other character is
 * shown as is. Empty slots show the placeholder. Whatever is typed or set, its digits fill the
 * slots from the first one.
 */
public class MaskedEditText extends EditText {

    private static final char DIGIT_SLOT = '9';

    private String mask;
    private char placeholder = ' ';
    private String digits = "";
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && mask != null) {
                    edit(this.before, start, before, s.subSequence(start, start + count).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting && mask != null) {
                    format();
                }
            }
        });
    }

    public void setMask(String mask) {
        this.mask = mask;
        // The text typed so far goes into the slots.
        digits = slotDigits(getText().toString());
        format();
    }

    public void setPlaceholder(char placeholder) {
        this.placeholder = placeholder;
        if (mask != null) {
            format();
        }
    }

    /**
     * With raw, only the digits typed into the slots; without a mask, or without raw, the text.
     */
    public String getText(boolean raw) {
        return raw && mask != null ? digits : getText().toString();
    }

    /**
     * Works out the slot digits after oldText lost removed characters at start and got inserted.
     */
    private void edit(String oldText, int start, int removed, String inserted) {
        if (start == 0 && removed == oldText.length()) {
            digits = slotDigits(inserted);
            return;
        }
        int kept = 0;
        int removedDigits = 0;
        for (int i = 0; i < oldText.length() && i < mask.length(); i++) {
            if (mask.charAt(i) == DIGIT_SLOT && Character.isDigit(oldText.charAt(i))) {
                if (i < start) {
                    kept++;
                } else if (i < start + removed) {
                    removedDigits++;
                }
            }
        }
        // Deleting only mask characters deletes the digit before them.
        if (removed > 0 && inserted.isEmpty() && removedDigits == 0 && kept > 0) {
            kept--;
            removedDigits = 1;
        }
        int end = Math.min(kept + removedDigits, digits.length());
        digits = digits.substring(0, Math.min(kept, digits.length())) + onlyDigits(inserted) + digits.substring(end);
    }

    /**
     * Shows the digits in the mask and puts the cursor on the first empty slot.
     */
    private void format() {
        StringBuilder text = new StringBuilder();
        int used = 0;
        int cursor = -1;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c != DIGIT_SLOT) {
                text.append(c);
            } else if (used < digits.length()) {
                text.append(digits.charAt(used++));
            } else {
                if (cursor < 0) {
                    cursor = i;
                }
                text.append(placeholder);
            }
        }
        digits = digits.substring(0, used);
        formatting = true;
        // Without its filters, so a phone input type keeps the placeholders.
        Editable editable = getText();
        InputFilter[] filters = editable.getFilters();
        editable.setFilters(new InputFilter[0]);
        editable.replace(0, editable.length(), text);
        editable.setFilters(filters);
        formatting = false;
        setSelection(cursor < 0 ? text.length() : cursor);
    }

    /**
     * Digits of a text, or only those in the slots when the text already has the mask's shape
     * (the mask's own digits, like the 7 of "+7", are not typed ones).
     */
    private String slotDigits(String text) {
        if (text.length() != mask.length()) {
            return onlyDigits(text);
        }
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == DIGIT_SLOT) {
                slots.append(text.charAt(i));
            } else if (mask.charAt(i) != text.charAt(i)) {
                return onlyDigits(text);
            }
        }
        return onlyDigits(slots.toString());
    }

    private static String onlyDigits(String text) {
        return text.replaceAll("\\D", "");
    }
}
