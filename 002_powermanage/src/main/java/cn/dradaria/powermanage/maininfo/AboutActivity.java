/*
 * Shows the about screen: three text views get fixed, linkified strings, and one click handler
 * sends taps to the return button, to a browser view of the first text, or to a mail composer for
 * the second and third. Umeng analytics page timing starts in onResume and ends in onPause, so
 * each visit is recorded as one page session.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // The view id decides the action; the return button ends the screen with RESULT_CANCELED
        // and an empty Intent, so a caller waiting for a result gets no data back.
        if (v != null && R.id.button_return == v.getId()) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (R.id.summer_text_list1 == v.getId()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://" + ((TextView) v).getText()));
            startActivity(intent);
        } else if (R.id.summer_text_list2 == v.getId()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI matches only mail apps; when none is installed
            // startActivity throws ActivityNotFoundException, and a short toast explains it
            // instead of the screen crashing.
            intent.setData(Uri.parse("mailto:" + ((TextView) v).getText()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.no_email_application, Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.summer_text_list3 == v.getId()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Same mail path as the second text, using the third address shown.
            intent.setData(Uri.parse("mailto:" + ((TextView) v).getText()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.no_email_application, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // requestWindowFeature must run before setContentView or the framework throws; the title
        // bar is dropped because the layout carries its own ActionBar view, titled just below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_layout);
        ((ActionBar) findViewById(R.id.about_title)).setTitle(getResources().getString(R.string.about_software1));
        ((ActionBar) findViewById(R.id.about_title)).setTitleColor(getResources().getColor(R.color.text_red));
        TextView text1 = (TextView) findViewById(R.id.summer_text_list1);
        TextView text2 = (TextView) findViewById(R.id.summer_text_list2);
        TextView text3 = (TextView) findViewById(R.id.summer_text_list3);
        SpannableString textSpan = new SpannableString("www.company.example");
        // Linkify only styles the text as a web link; the tap itself is handled in onClick through
        // the listener set next.
        Linkify.addLinks(textSpan, Linkify.WEB_URLS);
        text1.setText(textSpan);
        text1.setOnClickListener(this);
        SpannableString customSpan2 = new SpannableString("app@company.example");
        Linkify.addLinks(customSpan2, Linkify.EMAIL_ADDRESSES);
        text2.setText(customSpan2);
        text2.setOnClickListener(this);
        SpannableString customSpan3 = new SpannableString("team@company.example");
        Linkify.addLinks(customSpan3, Linkify.EMAIL_ADDRESSES);
        text3.setText(customSpan3);
        text3.setOnClickListener(this);
        findViewById(R.id.button_return).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume under the same page name, and must use that
        // exact name for the session to close.
        MobclickAgent.onPageEnd("AboutActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutActivity");
        MobclickAgent.onResume(this);
    }
}
