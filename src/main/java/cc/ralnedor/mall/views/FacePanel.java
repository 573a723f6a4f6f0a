/*
 * Builds an emoji picker from the image file names found in the assets folder face/png. The names
 * are split across ViewPager pages, each a grid of faces ending in a delete cell, with one
 * indicator dot per page. The constructor order matters: the page listener is attached, then
 * faceNames is filled, then the pages are built, because page counting and slicing read faceNames.
 * A tap on a face looks up its key in EmojiImageMap.emojiMap by file name and reports a spannable
 * showing the image. A tap on the delete cell reports type 2 with no text.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.FaceGridAdapter;
import cc.ralnedor.mall.adapter.FaceVPAdapter;
import cc.ralnedor.mall.entity.EmojiImageMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacePanel
{
	/**
	 * Each grid has columns * rows = 28 cells: 27 faces plus one delete cell, so 27 is the
	 * per-page face count used by pageCount and createPage.
	 */
	private int columns = 7;
	private int rows = 4;
	/**
	 * This list is static, so every panel shares it, and each new panel replaces it in
	 * loadFaceNames.
	 */
	public static List<String> faceNames;
	private EmojiImageMap faceMap;
	private List<View> pageViews = new ArrayList<View>();
	private Context context;
	private LinearLayout dotsLayout;
	private ViewPager viewPager;
	private OnFaceSelectedListener listener;

	public FacePanel(Context context, LinearLayout dotsLayout, ViewPager viewPager, OnFaceSelectedListener listener)
	{
		this.context = context;
		this.dotsLayout = dotsLayout;
		this.viewPager = viewPager;
		this.listener = listener;
		// The page-change handler gets the dots layout so it can move the selection between dots;
		// the dots themselves are added in setupPages.
		viewPager.setOnPageChangeListener(new FaceVPAdapter.PageChange(dotsLayout));
		// Names must be loaded before setupPages runs, since pageCount and createPage both read
		// faceNames.
		loadFaceNames();
		setupPages();
	}

	private void setupPages()
	{
		for (int i = 0; i < pageCount(); i++)
		{
			pageViews.add(createPage(i));
			// Each indicator dot is 16 by 16 pixels, and its id is the page index set in
			// createDot.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
			dotsLayout.addView(createDot(i), lp);
		}
		FaceVPAdapter vpAdapter = new FaceVPAdapter(pageViews);
		viewPager.setAdapter(vpAdapter);
		// The first dot starts selected to match the pager's initial page.
		dotsLayout.getChildAt(0).setSelected(true);
	}

	private ImageView createDot(int i)
	{
		// the dot
		View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dot_image, null);
		ImageView dot = (ImageView) view.findViewById(R.id.face_dot);
		dot.setId(i);
		return dot;
	}

	private int pageCount()
	{
		int faceQuant = faceNames.size();
		// This is ceiling division. With 60 faces, 60 % 27 = 6, so the result is 60 / 27 + 1 = 3
		// pages.
		return faceQuant % (columns * rows - 1) == 0 ? faceQuant / (columns * rows - 1) : faceQuant / (columns * rows - 1) + 1;
	}

	@SuppressWarnings("unchecked")
	private void loadFaceNames()
	{
		try
		{
			faceNames = new ArrayList<String>();
			String[] ssList = null;
			ssList = (String[]) context.getAssets().list("face/png");
			for (int ii = 0; ii < ssList.length; ii++)
				faceNames.add(ssList[ii]);
			// The delete image is dropped here so it appears only as the last cell that createPage
			// appends to each page.
			faceNames.remove("emotion_del_normal.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private View createPage(int page)
	{
		// the face grid
		View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.face_gridview, null);
		GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);
		List list = new ArrayList();
		// The slice is clamped to the list end. Page 2 of 60 faces takes indexes 54 to 60, giving
		// 6 faces plus the delete cell.
		list.addAll(faceNames.subList(page * (columns * rows - 1),
				(page + 1) * (columns * rows - 1) > faceNames.size() ? faceNames.size() : (page + 1) * (columns * rows - 1)));
		list.add("emotion_del_normal.png");
		FaceGridAdapter adapter = new FaceGridAdapter(list, context);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(columns);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				try
				{
					// The tapped cell is read as a LinearLayout whose second child is a TextView
					// holding the image file name; a failed cast is caught below.
					String str = ((TextView) ((LinearLayout) arg1).getChildAt(1)).getText().toString();
					if (!str.contains("emotion_del_normal"))
					{
						if (faceMap == null)
						{
							faceMap = new EmojiImageMap();
						}
						// This is a reverse lookup from file name to key, and every key mapped to
						// this name fires its own callback.
						for (Map.Entry<String, Object> entry : EmojiImageMap.emojiMap.entrySet())
						{
							if (str.equals(entry.getValue()))
							{
								listener.onFaceSelected(1, buildFaceText(entry.getKey()));
							}
						}
					}
					else
					{
						// Type 2 with null text signals the delete cell, while type 1 carries the
						// face text.
						listener.onFaceSelected(2, null);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		return gridView;
	}

	private SpannableStringBuilder buildFaceText(String key)
	{
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		try
		{
			spanBuilder.append(key);
			Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("face/png/" + EmojiImageMap.emojiMap.get(key)));
			// The image span covers exactly the appended key, so the text keeps the key while
			// showing the bitmap. If the asset fails to open, the key is returned as plain text
			// with no span.
			spanBuilder.setSpan(new ImageSpan(context, bitmap), spanBuilder.length() - key.length(), spanBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return spanBuilder;
	}

	public interface OnFaceSelectedListener
	{
		public void onFaceSelected(int type, CharSequence faceText);
	}
}
