/*
 * Backs one page of the emoji grid with a list of asset file names, kept by reference and shown in
 * list order. Each cell decodes the image at face/png/<name> from the app's assets and writes the
 * same name into a text view of the cell, where a tap handler can read it back.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;

import java.io.IOException;
import java.util.List;

/**
 * One page of the emoji grid: each cell shows the image assets/face/png/<name> and keeps the file
 * name in its (hidden) second child, which FacePanel reads back on a tap.
 */
public class FaceGridAdapter extends BaseAdapter {
    private List<String> faceNames;
    private Context context;

    public FaceGridAdapter(List<String> faceNames, Context context) {
        this.faceNames = faceNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        return faceNames.size();
    }

    @Override
    public Object getItem(int position) {
        return faceNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.face_grid_item, null);
        }
        // The name is both the asset file name under face/png/ and the text stored in the cell.
        String name = faceNames.get(position);
        ImageView faceImage = (ImageView) convertView.findViewById(R.id.face_grid_img);
        try {
            // The bitmap is decoded from the asset stream on each bind; if the asset can't be
            // opened, the exception is printed and the cell keeps the image it had before, which
            // for a recycled cell is the previous face.
            faceImage.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("face/png/" + name)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) convertView.findViewById(R.id.face_grid_name)).setText(name);
        return convertView;
    }
}
