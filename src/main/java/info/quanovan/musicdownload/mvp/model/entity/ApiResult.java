package info.quanovan.musicdownload.mvp.model.entity;

/**
 * The reply of the app's API to an action (add, delete, report...). Callers only wait for it to
 * arrive; a failure comes as an error instead.
 */
public class ApiResult {
}
