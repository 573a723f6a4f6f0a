/*
 * Describes one network call and turns its raw response into messages on the caller's Handler.
 * Fields set by the caller choose the request type, target path, dedupe key and position in the
 * pending list. onResponse runs on the worker thread once a body has arrived: it parses JSON
 * through AppSettings and ResultFactory for non-image requests, or caches the bytes for images,
 * then posts message 1001 with this request as obj. sendError, sendStarted and sendAborted post
 * the other message codes and do nothing without a handler.
 */
package cc.ralnedor.mall.network;

import android.os.Handler;

import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.result.BaseResult;
import cc.ralnedor.mall.result.ResultFactory;
import cc.ralnedor.mall.utils.AppSettings;

import org.json.JSONObject;

public class NetRequest {
    public MainConstants.NET_TASK_TYPE type = null;
    /**
     * key and url are what TaskManager compares, ignoring case, to drop duplicate requests.
     */
    public String key = "";
    public String baseUrl = "";
    public String extraPath = "";
    public String url;
    public String tag;
    public boolean reportProgress = false;
    public MainConstants.NET_ADD_TYPE addType = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
    public Handler handler;
    public BaseResult result = null;
    private Class resultType;

    public NetRequest(Handler handler) {
        this.handler = handler;
    }

    /**
     * Error codes passed to sendError: 1 when the body cannot be parsed as JSON, 4 when
     * ResultFactory returns null or there is no handler, and 3 when ResultFactory throws.
     */
    public void onResponse(byte[] buffer, int len) {
        if (type != MainConstants.NET_TASK_TYPE.IMAGE) {
            JSONObject json = null;
            try {
                json = AppSettings.getInstance().parseJsonMessage(buffer);
            } catch (Exception e) {
                sendError(1);
                e.printStackTrace();
            }
            if (json == null) {
                sendError(1);
                return;
            }
            try {
                this.result = ResultFactory.createResult(json, extraPath, getResultType());
                if (result == null || handler == null) {
                    sendError(4);
                } else {
                    // Stamps the result with the wall-clock time it was built.
                    result.getTime = System.currentTimeMillis();
                    // 1001: response is ready
                    handler.sendMessage(handler.obtainMessage(1001, this));
                }
            } catch (Exception e) {
                sendError(3);
                e.printStackTrace();
            }
        } else {
            AppSettings.getInstance().cacheImageBytes(buffer, len, url);

            if (handler != null)
                handler.sendMessage(handler.obtainMessage(1001, this));
        }
    }

    public Class getResultType() {
        return resultType;
    }

    public void setResultType(Class t) {
        resultType = t;
    }

    public void sendError(int error) {
        if (handler == null) {
            return;
        }

        // 1002: error, arg1 is the error code
        if (reportProgress) {
            handler.sendMessage(handler.obtainMessage(1002, error, 0));
        } else {
            handler.sendMessage(handler.obtainMessage(1002, error, -1));
        }
    }

    public void sendAborted() {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(1008));
    }

    public void sendStarted() {
        if (handler == null) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(1007, this));
    }

}
