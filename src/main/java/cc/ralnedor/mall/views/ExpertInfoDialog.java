/*
 * Shows a non-cancelable expert popup whose layout depends on the ExpertDialog's pop type. Type 1
 * shows a congratulation panel with a head image, a title and one row per expert power. Type 2
 * shows only a tappable image, and type 3 shows an image with two text buttons. onCreate sets up
 * the window and calls initViews, which finds the views, wires the close button and hands off to
 * bindData. The type-1 share button queues a request through sendRequest, and handler passes
 * message 1001 to handleResponse, which opens the share dialog or toasts the server message.
 */
package cc.ralnedor.mall.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.mall.ExpertCondition;
import cc.ralnedor.mall.entity.mall.ExpertType;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.ArrayList;

public class ExpertInfoDialog extends Dialog {
    private Context context;
    private ExpertDialog expertDialog;
    private ImageView closeButton;
    private LinearLayout expertLayout;
    private LinearLayout powerLayout;
    private ImageView backgroundImage;
    private UserHeadView headView;
    private TextView titleText;
    private Button lookButton;
    private Button shareButton;
    private LinearLayout detailLayout;
    private ImageView detailImage;
    private Button cancelButton;
    private Button gotoButton;
    /**
     * Runs on the thread that created the dialog. Message 1001 must carry a finished NetRequest in
     * obj, which is handed to handleResponse; other message codes are ignored.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    NetRequest taskGet = (NetRequest) msg.obj;
                    handleResponse(taskGet);
                    break;
            }
        }
    };

    /**
     * context is used for inflating rows, toasts and opening links. handleResponse casts it to
     * Activity, so it must be an Activity whenever sharing is used.
     */
    public ExpertInfoDialog(Context context, ExpertDialog expertDialog) {
        super(context, R.style.FlowerWindowDialog);
        this.context = context;
        this.expertDialog = expertDialog;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expert);
        // The window spans the full width, takes the height of its content and is centred.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // The back key and outside taps cannot close the dialog; only the listeners wired in
        // initViews and bindData call dismiss.
        setCancelable(false);
        initViews();

    }

    private void initViews() {
        closeButton= (ImageView) findViewById(R.id.img_close);
        expertLayout= (LinearLayout) findViewById(R.id.layout_1);
        powerLayout= (LinearLayout) findViewById(R.id.layout_power);
        backgroundImage= (ImageView) findViewById(R.id.img_background);
        headView= (UserHeadView) findViewById(R.id.view_header);
        titleText= (TextView) findViewById(R.id.text_title);
        lookButton= (Button) findViewById(R.id.btn_look);
        shareButton= (Button) findViewById(R.id.btn_share);
        detailLayout= (LinearLayout) findViewById(R.id.layout_2);
        detailImage= (ImageView) findViewById(R.id.img_2);
        cancelButton= (Button) findViewById(R.id.btn_cancel);
        gotoButton= (Button) findViewById(R.id.btn_goto);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // bindData uses every field found above, so it runs last.
        bindData();
    }

    private void bindData() {
        // Each pop type turns on a different part of the layout. A pop type other than 1, 2 or 3
        // binds nothing, and only the close button stays wired.
        if(expertDialog.getPopType()==1){
            expertLayout.setVisibility(View.VISIBLE);
            final ExpertType expertType=expertDialog.getExpert();
            // An empty badge string is passed, so the head shows only the figure image.
            headView.setData(expertType.getFigureurl(),"");
            titleText.setText("恭喜成为"+expertType.getName()+"!");
            if(expertType.getExpertPowers()!=null&&expertType.getExpertPowers().size()>0){
                ArrayList<ExpertCondition> powers=expertType.getExpertPowers();
                for(int i=0;i<powers.size();i++){
                    ExpertCondition power=powers.get(i);
                    View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_expert_power_item,null);
                    TextView contentText = ((TextView) dialogLayout.findViewById(R.id.text_content));
                    contentText.setText(power.getConditionTitle());
                    powerLayout.addView(dialogLayout);
                }

            }
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the fixed resource type and position with this expert's id. The reply
                    // is handled later, in handleResponse.
                    requestShareInfo(16,11, expertType.getId());
                }
            });
        }else if(expertDialog.getPopType()==2){
            // The image becomes the whole dialog body, with the transparent colour as placeholder
            // while it loads.
            ImageLoader.displayImage(expertDialog.getExpert().getImgUrl(),backgroundImage, R.color.transparent);
            expertLayout.setVisibility(View.GONE);

            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens only when it is non-blank, but the dialog closes either way.
                    if(TextUtil.isNotBlank(expertDialog.getExpert().getJumpUrl())){
                        UrlUtil.openUrl(context,expertDialog.getExpert().getJumpUrl(),1);
                    }
                    dismiss();
                }
            });
        }else if(expertDialog.getPopType()==3){
            detailLayout.setVisibility(View.VISIBLE);
            // The close icon is hidden in this mode, yet cancelButton still reuses its listener
            // through performClick, which runs the listener regardless of visibility.
            closeButton.setVisibility(View.GONE);
            cancelButton.setText(expertDialog.getExpert().getLeftBtnText());
            gotoButton.setText(expertDialog.getExpert().getRightBtnText());
            // Whatever detailImage shows now serves as the placeholder while the new image loads.
            ImageLoader.displayImage(expertDialog.getExpert().getImgUrl(),detailImage, detailImage.getDrawable());
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeButton.performClick();
                }
            });
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtil.isNotBlank(expertDialog.getExpert().getJumpUrl())){
                        UrlUtil.openUrl(context,expertDialog.getExpert().getJumpUrl(),1);
                    }
                    dismiss();
                }
            });
        }

    }

    /**
     * Builds the request from the current session's user id plus the given resource fields and
     * uses its JSON form as the request key. The toast appears at once, before any reply.
     */
    private void requestShareInfo(int resourceType,int resourcePosition,int id) {
        ShareParam shareParam = new ShareParam();
        shareParam.setUserId(UserSession.getInstance().getUserId());
        shareParam.setResourceId(id);
        shareParam.setResourceType(resourceType);
        shareParam.setResourcePosition(resourcePosition);
        Log.d("test", shareParam.toJson().toString());
        sendRequest(shareParam.toJson().toString(), "common/getshareinfo.json");
        Toast.makeText(context, "正在获取分享信息，请稍后...", Toast.LENGTH_SHORT).show();
    }

    /**
     * key is the request body, and controlUrl becomes extraPath, which handleResponse switches on
     * to route the reply. The request is prepared before it is queued, is added per
     * ADD_INSERT2HEAD and reports no progress.
     */
    private void sendRequest(String key, String controlUrl) {
        NetRequest bindTask = new NetRequest(handler);
        bindTask.extraPath = controlUrl;
        bindTask.type = MainConstants.NET_TASK_TYPE.CONTROL;
        bindTask.reportProgress = false;
        bindTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        bindTask.key = key;
        NetRequestSender.prepare(bindTask);
        TaskManager.getInstance().enqueue(bindTask);
    }

    /**
     * Replies without a result are dropped silently. For the share path, a showShare payload opens
     * the share dialog; otherwise the bStatus message is toasted, so bStatus must be present
     * whenever showShare is null.
     */
    protected void handleResponse(NetRequest response) {
        if (null == response.result) {
            return;
        }
        String controlUrl = response.extraPath;
        switch (controlUrl) {
            case "common/getshareinfo.json":
                ShareResult shareResult= (ShareResult) response.result;
                if(shareResult.showShare!=null){
                    ShareDialogHelper.showShareDialog(shareResult.showShare, (Activity) context);
                }else{
                    Toast.makeText(context,shareResult.bStatus.message,Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

}
