/*
 * Lets the user pick or type a label and returns it to the caller. Every text change sends
 * label/suggest.json with the trimmed keyword, and so does an empty keyword at start. Each
 * successful reply replaces the contents of labels in place, and the ArrayAdapter reads that list
 * directly. A tapped suggestion and the confirm button both end in finishWithLabel, which returns
 * the name as labelName with RESULT_OK.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LabelSuggestParam;
import cc.ralnedor.mall.result.LabelSearchSuggestResult;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.ArrayList;

/**
 * 添加标签 for a new show: suggestions (label/suggest.json) follow the typed text; a tap on one,
 * or "确定" with the typed text, returns labelName.
 */
public class LabelSearchActivity extends BaseActivity {

	private EditText searchEdit;
	/**
	 * The adapter wraps this same list object, so it is cleared and refilled rather than
	 * reassigned.
	 */
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_search);
		findViewById(R.id.new_show_back).setOnClickListener(this);
		findViewById(R.id.label_search_ok).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.label_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means that typing only spaces sends the same request as an empty field.
				requestSuggest(s.toString().trim());
			}
		});
		ListView listView = (ListView) findViewById(R.id.label_search_list);
		adapter = new ArrayAdapter<String>(this, R.layout.show_list_topic_grid_item, R.id.show_topic_grid_item_name, labels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finishWithLabel(labels.get(position));
			}
		});
		// An empty keyword fetches the first suggestions before anything is typed.
		requestSuggest("");
	}

	/**
	 * Each successful reply replaces the whole list, so the last reply handled decides which
	 * suggestions are shown.
	 */
	private void requestSuggest(String keyword) {
		LabelSuggestParam param = new LabelSuggestParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setKeyword(keyword);
		sendRequest(param.toJson().toString(), "label/suggest.json");
	}

	private void finishWithLabel(String labelName) {
		Intent intent = new Intent();
		intent.putExtra("labelName", labelName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_show_back:
				finish();
				break;
			case R.id.label_search_ok:
				String labelName = searchEdit.getText().toString().trim();
				// A blank or all-space entry is rejected with a toast, and the page stays open.
				if (labelName.length() == 0) {
					showToast("请输入标签");
				} else {
					finishWithLabel(labelName);
				}
				break;
		}
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// Without a result, the current suggestions stay on screen.
		if (task.result == null) {
			return;
		}
		LabelSearchSuggestResult result = (LabelSearchSuggestResult) task.result;
		// A nonzero status code also keeps the old suggestions and shows no message.
		if (result.bStatus.code == 0) {
			labels.clear();
			labels.addAll(result.labels);
			adapter.notifyDataSetChanged();
		}
	}
}
