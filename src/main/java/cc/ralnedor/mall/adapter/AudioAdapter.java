/*
 * Drives one list of audio-item views over one of two sources, chosen by `mode`. Mode -1 uses this
 * adapter's own `Audio` list. Modes 0 and 1 use the static `movieBeans` list, which every instance
 * shares, and mode 0 caps both the row count and the clearing of selections at three. Item views
 * call back into the adapter through `dispatchAction`, which forwards the state, position and,
 * where relevant, the movie URL to `listener`.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.mall.entity.audio.Audio;
import cc.ralnedor.mall.views.item.RecordingAudioItemView;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseAdapter {
    /**
     * Static, so one assignment is seen by every `AudioAdapter` instance and survives across them.
     */
    public static List<OneMovieBean> movieBeans;
    public RecordingAudioItemView.AudioActionListener listener;
    private ArrayList<Audio> audios;
    private Context context;
    /**
     * Returned for every position by `isEnabled`, so all rows are enabled.
     */
    private boolean enabled = true;
    /**
     * Mode -1 binds `audios`; modes 0 and 1 bind `movieBeans`. The value is also passed to each
     * item view as its status.
     */
    private int mode;

    public AudioAdapter(Context context, ArrayList<Audio> audios, int mode) {
        this.context = context;
        this.audios = audios;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (this.mode == -1) {
            return this.audios.size();
        }
        if (movieBeans != null) {
            // Mode 0 shows at most three movies
            if (this.mode == 0 && movieBeans.size() >= 3) {
                return 3;
            } else {
                return movieBeans.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordingAudioItemView view = null;
        // Recycles the view only when it is already a `RecordingAudioItemView`; otherwise it
        // builds a new one with this position and the current listener.
        if (convertView != null && convertView instanceof RecordingAudioItemView) {
            view = (RecordingAudioItemView) convertView;
        } else {
            view = new RecordingAudioItemView(parent.getContext(), position, this.listener);
        }
        view.setStatus(this.mode);
        // Exactly one of the two data arguments is non-null, depending on which source the mode
        // selects.
        if (this.mode == -1) {
            view.setData(position, null, audios.get(position), this);
        } else {
            view.setData(position, movieBeans.get(position), null, this);
        }
        return view;
    }

    /**
     * Marks one item selected without touching the others; `clearSelection` is what resets them.
     */
    public void selectItem(int position) {
        if (this.mode == -1) {
            this.audios.get(position).setSelected(1);
        } else if (this.mode == 0 || this.mode == 1) {
            this.movieBeans.get(position).setSelected(1);
        }
    }

    public void clearSelection() {
        if (this.mode == -1) {
            for (int i = 0; i < this.audios.size(); i++) {
                this.audios.get(i).setSelected(0);
            }
        } else if (this.mode == 0) {
            if (this.movieBeans == null) {
                return;
            }
            // Clears at most the first three beans, matching the three-row cap that `getCount`
            // applies in mode 0. With five beans, `size` is 3 and only indices 0 to 2 are reset.
            int size = 0;
            Log.d("test", "beans.size=" + this.movieBeans.size());
            if (this.movieBeans.size() > 3) {
                size = 3;
            } else {
                size = this.movieBeans.size();
            }
            Log.d("test", "size=" + size);
            for (int i = 0; i < size; i++) {
                this.movieBeans.get(i).setSelected(0);
            }
        } else if (this.mode == 1) {
            for (int i = 0; i < this.movieBeans.size(); i++) {
                this.movieBeans.get(i).setSelected(0);
            }
        }
    }

    /**
     * Does nothing without a listener. A negative position, or state -1, sends a null URL. States
     * 0 and 1 send the URL of the bean at that position. Any other state with a non-negative
     * position sends nothing.
     */
    public void dispatchAction(int state, int position) {
        if (this.listener != null) {
            if (position < 0) {
                this.listener.onAudioAction(state, position, null);
            } else {
                if (state == 0 || state == 1) {
                    this.listener.onAudioAction(state, position, movieBeans.get(position).getUrl());
                } else if (state == -1) {
                    this.listener.onAudioAction(state, position, null);
                }
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return this.enabled;
    }
}
