/*
 * Limits the field to four masked digits and watches every edit. When the text is exactly four
 * characters long, the registered listener receives it; the caller then checks the PIN and can
 * mark the field with setError. All three constructors run the same init, so the field behaves the
 * same whether it is built in code or inflated from XML.
 */
package garnotix.video.player.videoplayer.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import garnotix.video.player.videoplayer.R;

/**
 * Four-digit PIN field. Tells its listener the PIN once the fourth digit is typed, and can be
 * marked wrong through setError(boolean).
 */
public class HDMXPlayerLockEditText extends AppCompatEditText {

    public static final int PIN_LENGTH = 4;

    public OnPinEnteredListener pinListener;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    public HDMXPlayerLockEditText(Context context) {
        super(context);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The number class with the password variation gives a digit keyboard and hides the typed
        // digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops any character past PIN_LENGTH, so the text never grows past
        // four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        // The field starts with the normal background.
        setError(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves exactly four characters fires the callback, including
                // setText with a four-digit string, or deleting a digit and typing it again. When
                // no listener is set, a full PIN is ignored.
                if (s.length() == PIN_LENGTH && pinListener != null) {
                    pinListener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.pinListener = listener;
    }

    /**
     * Marks the field wrong (red) or normal.
     */
    public void setError(boolean error) {
        setBackgroundResource(error ? R.drawable.private_pin_error : R.drawable.private_pin_normal);
    }
}
