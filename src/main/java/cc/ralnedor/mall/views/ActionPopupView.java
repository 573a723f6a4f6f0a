/*
 * Bottom-sheet dialog offering three download choices; each button tap closes the dialog and
 * reports a choice code to the listener. The buttons begin disabled, so a caller must call
 * enableOption for each kind that is available. The combined button turns on only once both audio
 * and video are enabled. markDownloaded relabels finished options and disables them, and it always
 * disables the combined button as well.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cc.ralnedor.mall.R;

/**
 * 下载选项: audio (1), video (2) or both (3). Options start disabled; enableOption turns one on,
 * markDownloaded marks one (3: both) as done and turns it off again.
 */
public class ActionPopupView extends Dialog implements View.OnClickListener {

    private OnDownloadChoiceListener listener;
    private Button audioButton;
    private Button videoButton;
    private Button allButton;

    public ActionPopupView(Context context, OnDownloadChoiceListener listener) {
        super(context, R.style.FlowerWindowDialog);
        this.listener = listener;
        setContentView(R.layout.action_popup_download);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioButton = (Button) findViewById(R.id.download_audio);
        videoButton = (Button) findViewById(R.id.download_video);
        allButton = (Button) findViewById(R.id.download_all);
        audioButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        findViewById(R.id.download_cancel).setOnClickListener(this);
        audioButton.setEnabled(false);
        videoButton.setEnabled(false);
        allButton.setEnabled(false);
    }

    /**
     * Any option other than 1 enables the video button. Calling enableOption(1) and then
     * enableOption(2) enables all three buttons, while enableOption(1) alone leaves the combined
     * button off.
     */
    public void enableOption(int option) {
        (option == 1 ? audioButton : videoButton).setEnabled(true);
        allButton.setEnabled(audioButton.isEnabled() && videoButton.isEnabled());
    }

    public void markDownloaded(int option) {
        if (option == 1 || option == 3) {
            audioButton.setText("配音已下载");
            audioButton.setEnabled(false);
        }
        if (option == 2 || option == 3) {
            videoButton.setText("视频已下载");
            videoButton.setEnabled(false);
        }
        // The combined button goes off after any mark, even when one kind is still available.
        allButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first; cancel reports nothing to the listener.
        dismiss();
        if (v == audioButton) {
            listener.onChoice(1);
        } else if (v == videoButton) {
            listener.onChoice(2);
        } else if (v == allButton) {
            listener.onChoice(3);
        }
    }

    public interface OnDownloadChoiceListener {
        void onChoice(int cType);
    }
}
