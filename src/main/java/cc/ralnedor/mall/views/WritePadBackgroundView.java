/*
 * Lays out up to 25 handwriting images on a 5×5 grid sized from the width and height passed in.
 * initGrid computes the cell size and the left and top offset of each column and row. addBitmap
 * scales each image to one cell and appends it, and removeLastBitmap undoes the latest one. onDraw
 * places the images in order, filling each row of five before starting the next.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

public class WritePadBackgroundView extends View {
    private int viewWidth;
    private int viewHeight;
    private Bitmap scaledBitmap;
    /**
     * Holds images already scaled to cell size, in the order added, capped at columns × rows.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private Paint paint;
    private Path path;

    private int columns = 5;
    private int rows = 5;

    private Float cellWidth;
    private Float cellHeight;
    private ArrayList<Float> columnOffsets = new ArrayList<>();
    private ArrayList<Float> rowOffsets = new ArrayList<>();

    public WritePadBackgroundView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        initGrid();
    }

    private void initGrid() {
        // A 500×400 view gives 100×80 cells, column offsets 0, 100, 200, 300, 400 and row offsets
        // 0, 80, 160, 240, 320.
        cellWidth = (float) viewWidth / columns;
        for (int i = 0; i < columns; i++) {
            columnOffsets.add(i * cellWidth);
        }

        cellHeight = (float) viewHeight / rows;
        for (int i = 0; i < rows; i++) {
            rowOffsets.add(i * cellHeight);
        }

        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStrokeWidth(viewWidth / 50);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00FF00);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // This is the number of rows in use: 7 images give (6 / 5) + 1 = 2. With none, -1 / 5
        // truncates to 0, so lines is 1 and the count below is 0.
        int lines = ((bitmaps.size() - 1) / rows) + 1;

        for (int i = 0; i < lines; i++) {
            // Full rows hold five images, and the last row holds the remainder, 7 − 5 = 2 in the
            // example. Row length is taken from rows, so this relies on rows and columns being
            // equal.
            int columnCnt = lines - i == 1 ? bitmaps.size() - rows * i : rows;
            for (int j = 0; j < columnCnt; j++) {
                // Each draw copies the stored image and draws the copy at its cell's offsets.
                scaledBitmap = Bitmap.createBitmap(bitmaps.get(rows * i + j), 0, 0,
                        bitmaps.get(rows * i + j).getWidth(), bitmaps.get(rows * i + j).getHeight());
                canvas.drawBitmap(scaledBitmap, columnOffsets.get(j), rowOffsets.get(i), paint);
            }
        }

        super.onDraw(canvas);
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        return scaleBitmap(bitmap, cellWidth, cellHeight);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 200×100 into a 100×80
        // cell scales by 0.5 and 0.8.
        matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void addBitmap(Bitmap bitmap) {
        // Images beyond the 25th are ignored without notice.
        if (bitmaps.size() < columns * rows) {
            bitmaps.add(scaleBitmap(bitmap));
            invalidate();
        }
    }

    public void removeLastBitmap() {
        if (bitmaps.size() > 0) {
            bitmaps.remove(bitmaps.size() - 1);
            invalidate();
        }
    }
}
