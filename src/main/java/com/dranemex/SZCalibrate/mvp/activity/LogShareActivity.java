/*
 * Shows the text of a log file whose path comes in the "url" intent extra. The file is read line
 * by line as UTF-8, and each line is appended with a newline. If opening or reading fails, the
 * stack trace is printed and the text read so far, possibly empty, is shown.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogShareActivity extends BaseActivity {

    @BindView(R.id.tv_log)
    TextView tvContent;

    @BindView(R.id.image_back)
    ImageView back;

    @Override
    protected int getLayout() {
        return R.layout.activity_log_share;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
         String url =getIntent().getStringExtra("url");
        // A missing "url" extra gives null here, and new File(null) throws NullPointerException.
        File file = new File(url);
        String fileTxt="";
        try {
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                InputStreamReader inputreader
                        = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    // Line endings become "\n" and the text gains a trailing newline, e.g.
                    // "a\r\nb" becomes "a\nb\n".
                    fileTxt += line +"\n";
                }
                instream.close();
            }
        } catch (FileNotFoundException e) {
           e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tvContent.setText(fileTxt);
        back.setOnClickListener(view -> finish());
    }
}
