/*
 * Shows one recorded audio entry as a list row with a name, a subtitle and a play/pause icon, or,
 * in status 2, a selection radio button in their place. The constructor inflates the layout and
 * picks the first icon. setStatus chooses which controls are visible and stores the status that
 * play clicks pass on to the adapter. setData fills the text and syncs the icon from an Audio or a
 * OneMovieBean. The play state lives in whichever drawable the icon currently shows: setData
 * writes it and the click handler reads it back.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.AudioAdapter;
import cc.ralnedor.mall.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.mall.entity.audio.Audio;

/**
 * 录音music item
 */
public class RecordingAudioItemView extends RelativeLayout implements Checkable {

    private int position;
    private int status;

    private TextView nameText;
    private TextView authorText;
    private LinearLayout playLayout;
    private LinearLayout recordingLayout;
    private RadioButton selectImg;

    private ImageView playImg;

    private static MediaPlayer mediaPlayer;

    private AudioActionListener listener;
    private Context context;

    /**
     * An Audio takes priority over the OneMovieBean. If both are null, the text is left as it was
     * and playStatus stays 0, so the play icon is shown.
     */
    public void setData(final int position,OneMovieBean oneMovieBean, Audio audio, final AudioAdapter adapter) {
        int playStatus = 0;
        if (audio != null) {
            nameText.setText(audio.getMusicName());
            authorText.setText(audio.getAlbumName());
            playStatus = audio.getPlayStatus();
        }else if(oneMovieBean != null){
            nameText.setText(oneMovieBean.getTitle());
            playStatus = oneMovieBean.getPlayStatus();
            if(oneMovieBean.getDanceEdit() !=null && !oneMovieBean.getDanceEdit().equals("")){
                authorText.setText(oneMovieBean.getDanceEdit());
            }else {
                authorText.setText("");
            }
        }

        // Only playStatus 1 means playing. The icon is swapped only when it currently shows the
        // opposite drawable, found by comparing constant states, so rebinding in the same state
        // leaves it alone.
        if (playStatus == 1) {
            if(playImg.getDrawable().getCurrent().getConstantState().equals(context.getResources().getDrawable(R.drawable.audio_play).getConstantState())){
                playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_pause));
            }
        }else{
            if(playImg.getDrawable().getCurrent().getConstantState().equals(context.getResources().getDrawable(R.drawable.audio_pause).getConstantState())){
                playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_play));
            }
        }


        // Clicking while the play icon shows makes this row the only selection and dispatches its
        // position. Otherwise it clears the selection and dispatches -1. In both cases the status
        // comes from the last setStatus call and the position comes from this setData call, not
        // from the field.
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playImg.getDrawable().getCurrent().getConstantState().equals(context.getResources().getDrawable(R.drawable.audio_play).getConstantState())){
                    adapter.clearSelection();
                    adapter.selectItem(position);
                    adapter.dispatchAction(status, position);
                }else{
                    adapter.clearSelection();
                    adapter.dispatchAction(status, -1);
                }

            }
        });

        recordingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * position is assigned before initViews because initViews compares it with the icon's tag.
     */
    public RecordingAudioItemView(Context context, int position,AudioActionListener listener) {
        super(context);
        this.context = context;
        this.position = position;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.me_recording_audio_item, this);

        nameText = (TextView) findViewById(R.id.audio_item_name);
        authorText = (TextView) findViewById(R.id.audio_item_author);
        playLayout = (LinearLayout) findViewById(R.id.audio_item_playLayout);
        recordingLayout = (LinearLayout) findViewById(R.id.audio_item_recordingLayout);
        selectImg = (RadioButton) findViewById(R.id.audio_item_select_img);

        playImg = (ImageView) findViewById(R.id.audio_item_playImg);
        // The icon starts as pause only when its tag holds this row's position; a missing tag
        // gives the play icon.
        if (playImg.getTag() != null && (Integer)playImg.getTag() == position) {
            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_pause));
        }else{
            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_play));
        }
    }

    public void setStatus(int status) {
        this.status = status;
        // Statuses 0 and 1 show the play and recording controls. Status 2 shows only the radio
        // button. Any other value leaves the visibility unchanged.
        if (status == 1 || status == 0) {
            selectImg.setVisibility(GONE);
            playLayout.setVisibility(VISIBLE);
            recordingLayout.setVisibility(VISIBLE);
        } else if (status == 2) {
            selectImg.setVisibility(VISIBLE);
            playLayout.setVisibility(GONE);
            recordingLayout.setVisibility(GONE);
        }
    }

    /**
     * This flag is the Checkable state; setChecked copies each change into the radio button.
     */
    private boolean checked;

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        selectImg.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Callback taking an action type, a row position and an audio URL.
     */
    public interface AudioActionListener {
        void onAudioAction(int type, int position,String audioUrl);
    }
}
