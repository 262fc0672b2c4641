/*
 * A row widget with a frequency label, a detail text, a seek bar and a button, all bound from the
 * layout in onFinishInflate. Callers push values through setValues or setDetails. While
 * updatesEnabled is false these skip the text and progress unless isReset forces them.
 * SeekBarListener clears that flag around a drag and reports the released index to an
 * ApItemListener.
 */
package cn.dradaria.powermanage.ap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dradaria.powermanage.R;

public class ApItemView extends LinearLayout {
    // false while the user is dragging the seek bar, so refreshes don't overwrite it
    boolean updatesEnabled;
    private TextView freqText;
    private TextView tempText;
    private SeekBar seekBar;
    private Button actionButton;
    
    public ApItemView(Context context)
    {
        super(context);

    }
    
    public ApItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ApItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
    }
    
    /**
     * Same as setValues, then swaps the button background, for example to cpu_on or cpu_off from
     * CpuListAdapter.
     */
    public final void setDetails(int resId, String freqValue, String detail, boolean isEnable, int maxProgress, boolean isReset)
    {
    	setValues(freqValue, detail, isEnable, maxProgress, isReset);
        this.actionButton.setBackgroundResource(resId);
    }
    
    /**
     * Replaces any earlier listener. The id is handed back in onProgressCommitted, so one
     * ApItemListener can serve several rows.
     */
    public final void setListener(ApItemListener listener, int id)
    {
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, listener, id));
    }
    
    public final void setFreqText(String value)
    {
        this.freqText.setText(value);
    }
    
    public final void setValues(String freqValue, String detail, boolean isEnable, int maxProgress, boolean isReset)
    {
        // Text and progress change only when no drag is active or when forced; a disabled item is
        // put at progress 0.
        if ((this.updatesEnabled) || (isReset))
        {
            this.tempText.setText(detail);
            setFreqText(freqValue);
            if (isEnable)
            {
                this.seekBar.setProgress(maxProgress);
            }
            else
            {
                this.seekBar.setProgress(0);
            }
        }
        // Applied even when the block above is skipped, so the enabled state follows every
        // refresh, including during a drag.
        this.seekBar.setEnabled(isEnable);
    }
    
    public final void setButtonText(String buttonText)
    {
        this.actionButton.setText(buttonText);
        this.actionButton.setTextColor(getResources().getColor(R.color.text_grave));
    }
    
    public final void setMax(int max)
    {
        this.seekBar.setMax(max);
    }
    
    @Override
    protected void onFinishInflate()
    {
        // Every setter depends on these lookups, so none may be called before inflation finishes.
        this.freqText = ((TextView)findViewById(R.id.freq_value));
        this.tempText = ((TextView)findViewById(R.id.temp_value));
        this.seekBar = ((SeekBar)findViewById(R.id.seek_bar));
        this.actionButton = ((Button)findViewById(R.id.button_image));
        // Refreshes apply from here until the first drag starts.
        this.updatesEnabled = true;
    }

}
