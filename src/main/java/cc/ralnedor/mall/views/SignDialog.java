/*
 * Shows a seven-day sign-in calendar with a sign button, a mall link and a sliding rules panel,
 * reporting choices through SignCallback. The signs list feeds two grids through SignGridAdapter:
 * the top grid renders entries 0 to 3 and the bottom grid entries 4 to 6. Each cell picks its
 * image from whether that day is signed and whether it is today. onClick handles every button,
 * reporting 1 for signing and 3 for either close button. The rules link and back button swap
 * signLayout and ruleLayout with a slide-out followed by a slide-in.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.user.Sign;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class SignDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private GridView topGrid,bottomGrid;
    private ImageButton closeButton,signButton,mallButton,backButton,ruleCloseButton;
    private RelativeLayout signLayout;
    private LinearLayout ruleLayout;
    private TextView ruleText;
    private SignGridAdapter topAdapter,bottomAdapter;
    /**
     * Day entries supplied by the caller; the grids index it directly, so it needs at least seven
     * entries once both grids draw.
     */
    private ArrayList<Sign> signs=new ArrayList<>();
    private SignCallback callback;
    /**
     * 1 means already signed: the sign button starts disabled with the done image, and its touch
     * feedback is skipped.
     */
    private int signState;
    /**
     * Page opened by the mall button; null or empty makes that button do nothing.
     */
    private String mallUrl;
    private NonScrollListView ruleList;
    private ArrayList<String> ruleItems;
    /**
     * Reassigned on each panel switch, first to the slide-out and then, inside its end listener,
     * to the slide-in.
     */
    private Animation slideAnimation;
    private ArrayAdapter ruleAdapter;
    public SignDialog(Context context, int dialogThemeResId,ArrayList<Sign> signs,int signState,String mallUrl,ArrayList<String> ruleItems,SignCallback callback) {
        super(context, dialogThemeResId);
        this.context=context;
        this.signs=signs;
        this.signState=signState;
        this.mallUrl=mallUrl;
        this.ruleItems=ruleItems;
        this.callback=callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimTop);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }
    private void initViews(){
        // Records today's formatted date under todayDataString each time the dialog's views are
        // built.
        AppSettings.getInstance().putString("todayDataString", DateUtils.formatDate(new Date(System.currentTimeMillis())));
        topGrid=(GridView)findViewById(R.id.dialog_sign_topGridView);
        bottomGrid=(GridView)findViewById(R.id.dialog_sign_bottomGridView);
        // The cell counts 4 and 3 also select which slice of signs each adapter reads in getView.
        topAdapter=new SignGridAdapter(context,4);
        topGrid.setAdapter(topAdapter);
        bottomAdapter=new SignGridAdapter(context,3);
        bottomGrid.setAdapter(bottomAdapter);
        closeButton=(ImageButton)findViewById(R.id.dialog_sign_close);
        ruleText=(TextView)findViewById(R.id.dialog_sign_ruleText);
        signButton=(ImageButton)findViewById(R.id.dialog_sign_btn);
        mallButton=(ImageButton)findViewById(R.id.dialog_sign_mall_btn);
        signLayout=(RelativeLayout)findViewById(R.id.dialog_sign_signLayout);
        ruleLayout=(LinearLayout)findViewById(R.id.dialog_sign_ruleLayout);
        backButton=(ImageButton)findViewById(R.id.dialog_sign_back);
        ruleCloseButton=(ImageButton)findViewById(R.id.dialog_sign_rule_close);
        ruleList=(NonScrollListView)findViewById(R.id.dialog_sign_rule_listview);
        // Each rule string becomes one row of dialog_sign_rule_item, in the order given.
        ruleAdapter=new ArrayAdapter<String>(context, R.layout.dialog_sign_rule_item,R.id.sign_rule_item_text,ruleItems);
        ruleList.setAdapter(ruleAdapter);
        if(signState==1){
            // A disabled button ignores clicks; the touch listener below also bows out for this
            // state.
            signButton.setEnabled(false);
            signButton.setImageResource(R.drawable.sign_isok);
        }else{
            signButton.setImageResource(R.drawable.sign_ok);
        }
        signButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returning false leaves the event unhandled, so no grey press tint is applied to
                // the done image.
                if(signState==1){
                    return false;
                }
                // The listener consumes every event it handles, so the view's own click detection
                // never runs; the click is fired by hand on ACTION_UP, where the tint is also
                // cleared.
                switch (motionEvent.getAction()) {  
                    case MotionEvent.ACTION_DOWN:
                        Drawable signDra=signButton.getDrawable();
                        // MULTIPLY with gray darkens the current image while pressed; setting the
                        // same drawable back makes the view redraw.
                        signDra.setColorFilter(context.getResources().getColor(R.color.color_common_gray), PorterDuff.Mode.MULTIPLY);
                        signButton.setImageDrawable(signDra);
                        break;
                    case MotionEvent.ACTION_UP:
                        Drawable signDra2=signButton.getDrawable();
                        signDra2.clearColorFilter();
                        signButton.setImageDrawable(signDra2);
                        // Routes to onClick with this button, which disables it and reports 1.
                        signButton.performClick();
                        break;
                }  
                return true;  
            }  
        });  

        // Same press tint as the sign button but with no state check, so the mall button always
        // reacts.
        mallButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Drawable mallDra=mallButton.getDrawable();
                        mallDra.setColorFilter(context.getResources().getColor(R.color.color_common_gray), PorterDuff.Mode.MULTIPLY);
                        mallButton.setImageDrawable(mallDra);
                        break;
                    case MotionEvent.ACTION_UP:
                        Drawable mallDra2=mallButton.getDrawable();
                        mallDra2.clearColorFilter();
                        mallButton.setImageDrawable(mallDra2);
                        // onClick then ignores the tap if mallUrl is empty.
                        mallButton.performClick();
                        break;
                }
                return true;
            }
        });
        closeButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ruleCloseButton.setOnClickListener(this);
        mallButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_sign_btn:
                // Disabled before calling back so a second tap cannot report 1 again.
                signButton.setEnabled(false);
                callback.onSignAction(1);
                break;
            case R.id.dialog_sign_rule_close:
            case R.id.dialog_sign_close:
                // Both close buttons report 3; dismissing is left to the callback.
                callback.onSignAction(3);
                break;
            case R.id.dialog_sign_ruleText:
                // Slides the sign panel out, then, once that animation ends, slides the rule panel
                // in.
                slideAnimation = AnimationUtils.loadAnimation(context,R.anim.out_from_top);
                signLayout.startAnimation(slideAnimation);
                signLayout.setVisibility(View.GONE);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideAnimation = AnimationUtils.loadAnimation(context,R.anim.in_from_top);
                        ruleLayout.startAnimation(slideAnimation);
                        ruleLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.dialog_sign_back:
                // Reverse of the rules link: the rule panel slides out and the sign panel slides
                // in after it.
                slideAnimation = AnimationUtils.loadAnimation(context,R.anim.out_from_top);
                ruleLayout.startAnimation(slideAnimation);
                ruleLayout.setVisibility(View.GONE);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideAnimation = AnimationUtils.loadAnimation(context,R.anim.in_from_top);
                        signLayout.startAnimation(slideAnimation);
                        signLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.dialog_sign_mall_btn:
                // A null or empty URL makes the tap a no-op.
                if(mallUrl==null||mallUrl.equals("")){
                    return;
                }
                UrlUtil.openUrl(context,mallUrl,0);
                break;
        }
    }
    /**
     * Adapter for one row of day cells; itemCount fixes both the cell count and the offset into
     * signs, 0 for four cells and 4 for three.
     */
    private class SignGridAdapter extends BaseAdapter {
        private int itemCount;
        /**
         * Holder for the cell being bound; reassigned on every getView call, so it only means
         * something during that call.
         */
        private SignItemHolder holder;
        private LayoutInflater inflater;
        public SignGridAdapter(Context context,int itemCount){
            this.inflater= LayoutInflater.from(context);
            this.itemCount=itemCount;
        }
        @Override
        public int getCount() {
            return itemCount;
        }
        /**
         * Returns null, and getItemId returns 0; getView reads signs by position itself, so
         * nothing here depends on them.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a new cell is inflated and tagged with a holder; a recycled cell reuses the
            // holder from its tag.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.dialog_sign_item,null);
                holder=new SignItemHolder();
                holder.itemImage=(ImageView)convertView.findViewById(R.id.dialog_sign_item_img);
                holder.coinText=(TextView)convertView.findViewById(R.id.dialog_sign_item_coinCount);
                holder.chooseIcon=(ImageView)convertView.findViewById(R.id.dialog_sign_item_chooseImg);
                convertView.setTag(holder);
            }else{
                holder=(SignItemHolder)convertView.getTag();
            }
            // Top row: positions 0 to 3 map to signs 0 to 3 and to images numbered 1 to 4.
            if(itemCount==4){
                holder.coinText.setText(signs.get(position).getCoinCount()+"金币");
                switch (position){
                    case 0:
                        // isSigned is compared as the string "0" for not signed and must be
                        // non-null; for an unsigned day, isToday 1 picks the bright numbered image
                        // and any other value the dim no_ image, and the check mark hides.
                        if(signs.get(position).getIsSigned().equals("0")){
                            if(signs.get(position).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub1);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub1);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub1);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if(signs.get(position).getIsSigned().equals("0")){
                            if(signs.get(position).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub2);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub2);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub2);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if(signs.get(position).getIsSigned().equals("0")){
                            if(signs.get(position).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub3);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub3);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub3);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if(signs.get(position).getIsSigned().equals("0")){
                            if(signs.get(position).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub4);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub4);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub4);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }else if(itemCount==3){
                // the bottom grid shows the entries after the first four
                holder.coinText.setText(signs.get(position+4).getCoinCount()+"金币");
                // Bottom row example: position 1 reads signs.get(5) and uses the number-6 images,
                // so an unsigned day that is not today shows sign_no_nub6 with no check mark.
                switch (position){
                    case 0:
                        if(signs.get(position+4).getIsSigned().equals("0")){
                            if(signs.get(position+4).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub5);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub5);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub5);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if(signs.get(position+4).getIsSigned().equals("0")){
                            if(signs.get(position+4).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub6);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub6);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub6);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if(signs.get(position+4).getIsSigned().equals("0")){
                            if(signs.get(position+4).getIsToday()==1){
                                holder.itemImage.setImageResource(R.drawable.sign_nub7);
                            }else{
                                holder.itemImage.setImageResource(R.drawable.sign_no_nub7);
                            }
                            holder.chooseIcon.setVisibility(View.GONE);
                        }else{
                            holder.itemImage.setImageResource(R.drawable.sign_nub7);
                            holder.chooseIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            // Every position up to getCount hits one of the cases above, so each recycled cell is
            // fully rebound.
            return convertView;
        }
    }
    /**
     * One cell's views, stored as the cell view's tag so recycling skips the lookups.
     */
    private class SignItemHolder{
        private ImageView itemImage;
        private TextView coinText;
        private ImageView chooseIcon;
    }
    /**
     * Receives 1 for sign and 3 for close from onClick.
     */
    public interface SignCallback {
        void onSignAction(int action);
    }
}
