/*
 * Shows a pull-to-refresh list of course albums and opens a detail screen for the one tapped.
 * onCreate builds the views and at once calls loadCourses, which sends a UserInfoParam with no
 * fields set to "course/courselist.json". onTaskResult handles the reply for that path. On code 0,
 * showCourses replaces the shared courses list and refreshes CourseAdapter, which reads that list
 * directly. On any other code, or in onTaskError, it stops the refresh spinner, hides the loading
 * overlay and shows a toast. Pulling from the top shows the overlay again and repeats the same
 * request, and the lifecycle callbacks report page start/end and resume/pause to AnalyticsHelper.
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.entity.course.AlbumTag;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.mall.param.UserInfoParam;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.result.CourseListResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.views.NonScrollListView;
import cc.ralnedor.mall.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class CourseActivity extends BaseActivity{

    private ImageButton backButton;
    /**
     * Scroll container hosting the non-scrolling list; the refresh gesture it offers is what
     * triggers reloads.
     */
    private PullToRefreshScrollView scrollView;
    private NonScrollListView listView;
    private CourseAdapter adapter;

    private RelativeLayout courseLayout;
    /**
     * Progress overlay inflated in code and stacked over courseLayout; it is visible while a list
     * request is pending.
     */
    private RelativeLayout loadingLayout;

    /**
     * Backing list shared by the adapter and the item click handler; list view positions index
     * straight into it.
     */
    private ArrayList<Album> courses=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_course);

        initViews();
        loadCourses();
    }

    private void initViews(){

        backButton= (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        courseLayout= (RelativeLayout) findViewById(R.id.course_layout);
        // loadingLayout is inflated only while it is null, so it is created once; addView with
        // -1,-1 sizes it MATCH_PARENT in both directions to cover the course layout.
        if(loadingLayout==null){
            loadingLayout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar,null);
        }
        courseLayout.addView(loadingLayout,-1,-1);

        listView=(NonScrollListView)findViewById(R.id.course_list);
        adapter=new CourseAdapter(this);
        listView.setAdapter(adapter);

        scrollView=(PullToRefreshScrollView)findViewById(R.id.course_scrollView);
        // Only a pull from the start of the scroll view triggers onRefresh; there is no pull-up
        // loading of more items.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The overlay is shown again for every refresh. It is hidden when the list request
                // returns, or in onRequestError.
                if(!loadingLayout.isShown()){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                loadCourses();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped album's id under "courseId" and the whole album, serialized
                // inside a Bundle, under "bundle", so the detail screen receives both.
                Intent intent=new Intent(CourseActivity.this,VideoCourseDetailActivity.class);
                intent.putExtra("courseId",courses.get(position).getId());
                Bundle bundle=new Bundle();
                bundle.putSerializable("course",courses.get(position));
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call sends a fresh request; the shown list changes only when a successful reply
     * arrives.
     */
    private void loadCourses(){
        UserInfoParam param=new UserInfoParam();
        sendRequest(param.toJson().toString(),"course/courselist.json");
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if(response.result!=null){
            switch (response.extraPath){
                case "course/courselist.json":
                    CourseListResult courseListResult= (CourseListResult)response.result;
                    // Non-zero codes leave the existing list untouched and only end the loading
                    // states before showing the server's message.
                    if(courseListResult.bStatus.code== 0){
                        showCourses(courseListResult);
                    }else{
                        if(scrollView.isRefreshing()){
                            scrollView.onRefreshComplete();
                        }
                        if(loadingLayout.isShown()){
                            loadingLayout.setVisibility(View.GONE);
                        }
                        showToast(courseListResult.bStatus.message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onTaskError(int statusCode, int code) {
        if(loadingLayout.isShown()){
            loadingLayout.setVisibility(View.GONE);
        }
        if(scrollView.isRefreshing()){
            scrollView.onRefreshComplete();
        }
        showToast("请求数据失败!");
        super.onTaskError(statusCode, code);
    }

    /**
     * A null or empty course list in a successful reply keeps the courses already shown, e.g. a
     * refresh returning 0 courses still shows the old ones, but the spinner and the overlay are
     * cleared either way; a null result clears neither.
     */
    private void showCourses(CourseListResult result) {
        if(result!=null){
            if(result.courses!=null&&result.courses.size()>0){
                courses.clear();
                courses.addAll(result.courses);
                adapter.notifyDataSetChanged();
            }
            if(scrollView.isRefreshing()){
                scrollView.onRefreshComplete();
            }
            if(loadingLayout.isShown()){
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the outer courses list directly, so notifyDataSetChanged must follow every change to
     * that list.
     */
    private class CourseAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Holder of the row being bound, kept as a field and reassigned on each getView call.
         */
        private ViewHolder holder;

        private CourseAdapter(Context context){
            this.inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return courses.size();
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
            // Rows are inflated once and their child views cached in a ViewHolder stored as the
            // view's tag; recycled rows reuse that holder.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.video_course_list,null);
                holder=new ViewHolder();
                holder.coverImage= (SelectableRoundedImageView) convertView.findViewById(R.id.course_item_coverImg);
                holder.learnCount= (TextView) convertView.findViewById(R.id.course_item_learnCount);
                holder.updateCount= (TextView) convertView.findViewById(R.id.course_item_updateCount);
                holder.courseName= (TextView) convertView.findViewById(R.id.course_item_name);
                holder.teacherName= (TextView) convertView.findViewById(R.id.course_item_teacher);
                holder.tag1= (TextView) convertView.findViewById(R.id.course_tag1);
                holder.tag2= (TextView) convertView.findViewById(R.id.course_tag2);
                holder.tag3= (TextView) convertView.findViewById(R.id.course_tag3);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            // The cover loads through ImageLoader with video_default as the placeholder; counts
            // become label text, e.g. learnCount 120 gives "120人正在学" and updateCount 5 gives
            // "已更新第5集".
            ImageLoader.displayImage(courses.get(position).getCover().toString(),holder.coverImage, R.drawable.video_default);
            holder.learnCount.setText(courses.get(position).getLearnCount()+"人正在学");
            holder.updateCount.setText("已更新第"+courses.get(position).getUpdateCount()+"集");
            holder.courseName.setText(courses.get(position).getName());
            holder.teacherName.setText(courses.get(position).getTeacherName());

            // The tag count picks how many of the three tag labels appear: e.g. two tags show tag1
            // and tag2 with the first two names and hide tag3. Because rows are recycled, each
            // case sets all three visibilities, so tags from a row's earlier course do not linger.
            if(courses.get(position).getTags()!=null&&courses.get(position).getTags().size()>=0){
                switch (courses.get(position).getTags().size()){
                    case 0:
                        holder.tag1.setVisibility(View.GONE);
                        holder.tag2.setVisibility(View.GONE);
                        holder.tag3.setVisibility(View.GONE);
                        break;

                    case 1:
                        holder.tag1.setVisibility(View.VISIBLE);
                        holder.tag2.setVisibility(View.GONE);
                        holder.tag3.setVisibility(View.GONE);

                        holder.tag1.setText(((AlbumTag) courses.get(position).getTags().get(0)).getName());
                        break;

                    case 2:
                        holder.tag1.setVisibility(View.VISIBLE);
                        holder.tag2.setVisibility(View.VISIBLE);
                        holder.tag3.setVisibility(View.GONE);

                        holder.tag1.setText(((AlbumTag) courses.get(position).getTags().get(0)).getName());
                        holder.tag2.setText(((AlbumTag) courses.get(position).getTags().get(1)).getName());
                        break;

                    case 3:
                        holder.tag1.setVisibility(View.VISIBLE);
                        holder.tag2.setVisibility(View.VISIBLE);
                        holder.tag3.setVisibility(View.VISIBLE);

                        holder.tag1.setText(((AlbumTag) courses.get(position).getTags().get(0)).getName());
                        holder.tag2.setText(((AlbumTag) courses.get(position).getTags().get(1)).getName());
                        holder.tag3.setText(((AlbumTag) courses.get(position).getTags().get(2)).getName());
                        break;
                }
            }
            return convertView;
        }

        private class ViewHolder{
            private SelectableRoundedImageView coverImage;
            private TextView learnCount;
            private TextView updateCount;
            private TextView courseName;
            private TextView teacherName;
            private TextView tag1;
            private TextView tag2;
            private TextView tag3;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are paired with page end and pause in onPause, each keyed by the
        // simple class name.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(CourseActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(CourseActivity.this);
    }
}
