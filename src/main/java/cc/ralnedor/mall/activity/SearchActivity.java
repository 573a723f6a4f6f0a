/*
 * Search screen that shows hot words and saved history, and offers live suggestions as the user
 * types. onCreate first draws any cached hot-word response, then sends a fresh hot-word request.
 * Each text change sends a suggestion request, and onTaskResult routes replies by the same path
 * strings that were passed to sendRequest. The search button, a suggestion or a word cell each
 * start VideoListActivity. History is one "@@@"-joined string in the "SP" preferences, keeps at
 * most 10 entries and puts the newest first, and it must be readable before initViews runs because
 * initViews calls refreshHistory.
 */
package cc.ralnedor.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.search.SearchSuggest;
import cc.ralnedor.mall.entity.search.SearchWord;
import cc.ralnedor.mall.param.SearchHotWordParam;
import cc.ralnedor.mall.param.SearchSuggestParam;
import cc.ralnedor.mall.result.SearchHotWordResult;
import cc.ralnedor.mall.result.SearchSuggestResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private ImageButton backButton;
    private ImageButton editDelete;

    private EditText searchEdit;
    /**
     * Second edit box that hideSuggest moves focus to, so that searchEdit loses focus and a later
     * tap on it fires the focus listener again.
     */
    private EditText focusSinkEdit;
    private Button searchButton;

    private LinearLayout hotLinear;
    private LinearLayout historyLinear;
    private NonScrollGridView hotGridView;
    private NonScrollGridView historyGridView;
    private ImageView historyDelete;
    private ListView suggestList;

    private RelativeLayout suggestMask;
    private RelativeLayout suggestContainer;
    private SearchSuggestAdapter suggestAdapter;
    /**
     * Shared by SearchSuggestAdapter, showSuggestions and hideSuggest. The adapter reads this
     * field on every call, so the new list assigned in onCreate is the one it shows.
     */
    List<SearchSuggest> suggests = new ArrayList<SearchSuggest>();
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;

    /**
     * Location values are read once in onCreate and sent only with the hot-word request.
     */
    private String province;
    private String city;
    private String area;

    private SharedPreferences prefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);

        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(300);

        // History lives in this "SP" preferences file. Location and the hot-word cache come from
        // AppSettings.
        prefs = getSharedPreferences("SP", MODE_PRIVATE);
        // initViews calls refreshHistory, so prefs has to be assigned before this call.
        initViews();

        province = AppSettings.getInstance().getString("locProvince", "");
        city = AppSettings.getInstance().getString("locCity", "");
        area = AppSettings.getInstance().getString("locArea", "");

        // The adapter is created after initViews. Its listeners only touch it on later user
        // events, never during setup.
        suggests = new ArrayList<SearchSuggest>();
        suggestAdapter = new SearchSuggestAdapter();
        suggestList.setAdapter(suggestAdapter);

        // Show cached hot words before the fresh request returns
        String responseJson = AppSettings.getInstance().getString(MainConstants.searchHotCache, "");
        if (!StringUtils.isEmpty(responseJson)) {
            JSONObject jsonObj = UserJsonParser.getInstance().toJsonObject(responseJson);
            SearchHotWordResult result = new SearchHotWordResult();
            try {
                result.fromJson(jsonObj);
                // showHotWords repeats the status and emptiness checks. Once this cached copy
                // fills the grid, the fresh reply from requestHotWords leaves the grid and hint as
                // they are.
                if (result.searchWordList.size() > 0) {
                    showHotWords(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestHotWords();

        editDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_edit);
        focusSinkEdit = (EditText) findViewById(R.id.search_edit_2);
        searchButton = (Button) findViewById(R.id.btn_search);
        suggestMask = (RelativeLayout) findViewById(R.id.search_suggest_list_b);
        suggestContainer = (RelativeLayout) findViewById(R.id.search_suggest_list_relative);
        suggestList = (ListView) findViewById(R.id.search_suggest_list);
        hotGridView = (NonScrollGridView) findViewById(R.id.search_hot_gridview);
        historyGridView = (NonScrollGridView) findViewById(R.id.search_history_gridview);
        historyDelete = (ImageView) findViewById(R.id.search_history_delete);
        editDelete = (ImageButton) findViewById(R.id.search_edit_del);
        hotLinear = (LinearLayout) findViewById(R.id.search_hot_linear);
        historyLinear = (LinearLayout) findViewById(R.id.search_history_linear);

        showSuggest();

        // The listener is registered after the showSuggest call above, so that first focus request
        // does not trigger it. Later focus gains force the keyboard visible and bring the
        // suggestion panel back.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    showSuggest();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAGaa", "beforeTextChanged--------------->");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAGaa", "onTextChanged--------------->");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAGaa", "afterTextChanged--------------->");
                String keyword = searchEdit.getText().toString();
                
                
                // The clear button is hidden first and shown again only for non-blank text, so
                // whitespace alone keeps it hidden.
                editDelete.setVisibility(View.GONE);
                // Blank text empties the list at once and sends no request.
                if (keyword == null || keyword.trim().length() == 0){
                	suggests.clear();
                    suggestAdapter.notifyDataSetChanged();
                }else {
                	editDelete.setVisibility(View.VISIBLE);
                	SearchSuggestParam param = new SearchSuggestParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setKeyword(keyword);
                    // A request goes out on every change, so replies can arrive out of order.
                    // showSuggestions drops any reply whose keyword no longer matches the box.
                    sendRequest(param.toJson().toString(), "search/suggest.json");
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action key runs the same search as the button. Returning false
                // lets the default action handling continue.
                searchButton.performClick();
                return false;
            }
        });

        suggestMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSuggest();
            }
        });

        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the row's tag, which SearchSuggestAdapter.getView sets.
                SearchSuggest suggest = (SearchSuggest) view.getTag();
                if (suggest != null) {
                    String keyword = searchEdit.getText().toString();
                    // History records the typed text, not the suggestion title, even for type 3.
                    saveHistory(keyword);
                    refreshHistory();
                    // Type 1 runs a normal keyword search on the typed text. Type 3 opens list
                    // type 8 using the suggestion's own title and musicId. Any other type only
                    // toasts the suggestion's message.
                    if (suggest.getType() == 1) {
                        Intent intent = new Intent(SearchActivity.this, VideoListActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("type", suggest.getType());
                        intent.putExtra("title", "搜索“" + keyword + "”的结果");
                        startActivity(intent);
                    } else if (suggest.getType() == 3) {
                        Intent intent = new Intent(SearchActivity.this, VideoListActivity.class);
                        intent.putExtra("type", 8);
                        intent.putExtra("keyword", suggest.getTitle());
                        intent.putExtra("title", suggest.getTitle());
                        intent.putExtra("musicId", suggest.getMusicId());
                        startActivity(intent);
                    } else {
                        showToast(suggest.getMessage());
                    }
                }
            }
        });

        refreshHistory();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String keyword = searchEdit.getText().toString();
                // With a blank box the hint is searched instead, but only after showHotWords has
                // replaced the fixed placeholder text with a random hot word. While the
                // placeholder is still showing, the tap does nothing.
                if (keyword == null || keyword.trim().length() == 0){ 
                	if(searchEdit.getHint().toString().equals("搜索视频、舞曲、达人"))
                		return;
                	else
                		keyword = searchEdit.getHint().toString();
                }
                Intent intent = new Intent(SearchActivity.this, VideoListActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("type", 1);
                intent.putExtra("title", "搜索“" + keyword + "”的结果");
                startActivity(intent);
                // History is saved after the new activity is started, and both steps run on the
                // same tap.
                saveHistory(keyword);
                refreshHistory();
            }
        });
    }

    private void saveHistory(String keyword) {
        String hisStr = prefs.getString("hisword", "");
        String[] hisarray = hisStr.split("@@@");
        StringBuilder buffer = new StringBuilder();
        List<String> list = new ArrayList<String>();
        list.add(keyword);
        // The list already holds keyword, so at most 9 old entries are kept. An empty stored
        // string splits to one blank entry, which the trim check skips.
        for (int i = 0; list.size() < 10 && i + 1 <= hisarray.length; i++) {
            if (hisarray[i].trim().length() == 0)
                continue;
            if (!list.contains(hisarray[i])) {
                list.add(hisarray[i]);
            }
        }
        for (String item : list) {
            buffer.append(item).append("@@@");
        }
        // commit writes synchronously, so refreshHistory, called right after, reads the new value.
        prefs.edit().putString("hisword", buffer.toString()).commit();
    }

    /**
     * Rebuilds the history grid from the stored string each time it is called. An empty string
     * hides the section. If the string is non-empty but every entry is blank, the section's
     * visibility is left as it was.
     */
    private void refreshHistory() {
        String hisStr = prefs.getString("hisword", "");

        if (hisStr != null && !hisStr.equals("")) {
            String[] hisarray = hisStr.split("@@@");
            if (hisarray.length > 0) {
                List<SearchWord> hotWords = new ArrayList<SearchWord>();
                for (int i = 0; i < hisarray.length; i++) {
                    String kw = hisarray[i];
                    if (kw == null || kw.trim().length() == 0)
                        continue;
                    SearchWord word = new SearchWord();
                    // The id is the entry's index in the split array, so skipped blanks leave gaps
                    // in the ids.
                    word.setId(i);
                    word.setWord(kw);
                    hotWords.add(word);
                }
                if (hotWords.size() > 0) {
                    historyLinear.setVisibility(View.VISIBLE);
                    SearchWordAdapter historyAdapter = new SearchWordAdapter(hotWords);
                    historyGridView.setAdapter(historyAdapter);

                    // Rebinding on every refresh replaces the earlier listener, so only one
                    // confirmation dialog handler is ever attached.
                    historyDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                            builder.setMessage("确定要删除历史记录吗？");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clearing stores an empty string. The refreshHistory call
                                    // then takes the else branch and hides the history section.
                                    prefs.edit().putString("hisword", "").commit();
                                    refreshHistory();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                }
            }
        } else {
            historyLinear.setVisibility(View.GONE);
        }
    }

    private void requestHotWords() {
        SearchHotWordParam param = new SearchHotWordParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setProvince(province);
        param.setCity(city);
        param.setArea(area);
        sendRequest(param.toJson().toString(), "search/hotwords.json");
    }

    /**
     * Empties the suggestions, fades out and hides the panel, closes the keyboard, and moves focus
     * to focusSinkEdit. That focus move is what lets the next tap on searchEdit show the panel
     * again.
     */
    private void hideSuggest() {
        if (suggests != null) {
            suggests.clear();
        }
        suggestAdapter.notifyDataSetChanged();
        suggestContainer.startAnimation(fadeOutAnimation);
        // The view is set to GONE right after the fade starts, because startAnimation does not
        // change visibility by itself.
        suggestContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        focusSinkEdit.requestFocus();
    }

    private void showSuggest() {
        suggestContainer.startAnimation(fadeInAnimation);
        suggestContainer.setVisibility(View.VISIBLE);
        // Focus goes to searchEdit while the panel shows, so hideSuggest must move it away for the
        // focus listener to fire again.
        searchEdit.requestFocus();
    }

    @Override
    public void finish() {
        super.finish();
        // The same hold animation is used for entering and exiting, which replaces the default
        // transition on every finish.
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            // The switch keys on the same path strings that sendRequest was given. Replies with a
            // null result are ignored.
            switch (response.extraPath) {
                case "search/hotwords.json":
                    SearchHotWordResult hotWordResult = (SearchHotWordResult) response.result;
                    // A non-zero status code leaves whatever hot words are already showing.
                    if (hotWordResult.bStatus.code == 0) {
                        showHotWords(hotWordResult);
                    }
                    break;
                case "search/suggest.json":
                    showSuggestions((SearchSuggestResult) response.result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example of the stale check: the user types "ab" then "abc". The reply for "ab" arrives
     * second-to-last with keyword "ab", which does not equal "abc", so it is dropped. Matching
     * replies replace the whole list and reopen the panel if it was hidden.
     */
    private void showSuggestions(SearchSuggestResult result) {
        // Ignore answers for a keyword that is no longer in the edit box
        if (!searchEdit.getText().toString().equals(result.keyword))
            return;
        if (result != null && result.bStatus.code == 0) {
            suggests.clear();
            if (result.searchSuggests != null) {
                suggests.addAll(result.searchSuggests);
            }
            if (suggestContainer.getVisibility() == View.GONE) {
                showSuggest();
            }
            suggestAdapter.notifyDataSetChanged();
        }
    }

    private void showHotWords(SearchHotWordResult result) {
        if (result != null && result.bStatus.code == 0 && result.searchWordList != null
                && result.searchWordList.size() != 0) {
            // Only the first usable result fills the grid and sets the hint. Later results, from
            // the cache or the network, are ignored while an adapter is attached.
            if (hotGridView.getAdapter() == null) {
                this.hotLinear.setVisibility(View.VISIBLE);
                SearchWordAdapter hotAdapter = new SearchWordAdapter(result.searchWordList);
                hotGridView.setAdapter(hotAdapter);
                
                int r = result.searchWordList.size();
                // nextInt(r) returns 0 to r-1. For 5 words it picks an index from 0 to 4, which is
                // always valid because the size was checked to be non-zero.
                int randomResult = new Random().nextInt(r);
                searchEdit.setHint(result.searchWordList.get(randomResult).getWord());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String keyword) {
        ToastUtils.show(this, keyword, Toast.LENGTH_SHORT);
    }

    /**
     * Reads the activity's suggests list directly, so notifyDataSetChanged must follow every
     * change to that list.
     */
    class SearchSuggestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return suggests.size();
        }

        @Override
        public Object getItem(int index) {
            // An empty list makes getItem return null and getItemId return 0 instead of indexing.
            return suggests.size() > 0 ? suggests.get(index) : null;
        }

        @Override
        public long getItemId(int index) {
            return suggests.size() > 0 ? suggests.get(index).getId() : 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // A new row is inflated on each call, and convertView is not reused.
            View layout = inflater.inflate(R.layout.search_suggest_list_item, null);
            SearchSuggest searchSuggest = suggests.get(index);
            TextView typeName = (TextView) layout.findViewById(R.id.search_suggest_list_item_typename);
            TextView title = (TextView) layout.findViewById(R.id.search_suggest_list_item_title);
            // Titles are parsed as HTML, so markup in the server's title is rendered as styled
            // text.
            title.setText(Html.fromHtml(searchSuggest.getTitle()));
            typeName.setText(searchSuggest.getTypeName());
            // The tag background follows the type: type 1 purple, type 2 orange, type 3 red, and
            // any other type uses the main red color resource.
            if (searchSuggest.getType() == 1) {
                typeName.setBackgroundColor(Color.rgb(183, 129, 234));
            } else if (searchSuggest.getType() == 2) {
                typeName.setBackgroundColor(Color.rgb(255, 153, 96));
            } else if (searchSuggest.getType() == 3) {
                typeName.setBackgroundColor(Color.rgb(233, 53, 48));
            } else {
                typeName.setBackgroundResource(R.color.color_main_red);
            }
            // The tag lets the list's item click handler get the suggestion back from the row
            // view.
            layout.setTag(searchSuggest);
            return layout;
        }
    }

    /**
     * Serves both the hot-word grid and the history grid over the list it is given. A tap on a
     * cell searches that word as type 1 without saving it to history.
     */
    class SearchWordAdapter extends BaseAdapter {
        private List<SearchWord> words;

        public SearchWordAdapter(List<SearchWord> words) {
            this.words = words;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int index) {
            return words.get(index);
        }

        @Override
        public long getItemId(int index) {
            return words.get(index).getId();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.search_gv_item, null);
            final SearchWord word = words.get(index);
            TextView text = (TextView) layout.findViewById(R.id.search_gv_item_text);
            ImageView top = (ImageView) layout.findViewById(R.id.search_gv_item_top);
            // Labels carry a 1-based rank: index 0 with word "x" is shown as "1  x".
            text.setText((index + 1) + "  " + word.getWord());
            // A topFlag of 1 shows the top marker and turns the text red. Other values keep the
            // layout's default look.
            if (word.getTopFlag() == 1) {
                top.setVisibility(View.VISIBLE);
                text.setTextColor(getResources().getColor(R.color.color_main_red));
            }
            layout.setTag(word);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchWord word1 = (SearchWord) view.getTag();
                    Intent intent = new Intent(SearchActivity.this, VideoListActivity.class);
                    intent.putExtra("keyword", word1.getWord());
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "搜索“" + word1.getWord() + "”的结果");
                    startActivity(intent);
                }
            });
            return layout;
        }

    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Page tracking uses the class's simple name, and onPause closes the same page name, so
		// the two calls come in pairs.
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPause(this);
	}

	@Override
	public void onBackPressed() {
		Log.d("test", "2");
		// finish runs first so the overridden hold transition applies before the default back
		// handling.
		finish();
		super.onBackPressed();
	}
}
