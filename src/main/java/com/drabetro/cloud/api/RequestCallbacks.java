/*
 * Callback types for the cloud API requests. A caller passes one callback and gets back either the
 * parsed entity or a failure text. The empty sub-interfaces each fix the payload type for one kind
 * of request.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.DepartmentListEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.base.BaseResultEntity;

/**
 * The callbacks of CmsApiClient, called on the main thread.
 */
public class RequestCallbacks {

    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    public interface DepartmentCallback extends Callback<DepartmentListEntity> {
    }

    public interface TwoWeiCallback extends Callback<TwoWeiEntity> {
    }

    public interface BlacklistCallback extends Callback<BrokePublish> {
    }

    public interface PublishReportCallback extends Callback<BaseResultEntity> {
    }
}
