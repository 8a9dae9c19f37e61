package info.quanovan.musicdownload.mvp.model.entity;

/**
 * A page's html posted on the event bus under the tag "POST_HTML"; the play screen keeps the last one.
 */
public class HtmlResult {
}
