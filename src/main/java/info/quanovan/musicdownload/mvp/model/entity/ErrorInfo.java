/*
 * Read-only holder of one check reply: a flag, the notice text, three button labels, two prompts
 * and three values tied to the buttons. With no setters, every field keeps the value it was
 * created with.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * The payment check's answer: whether to show the notice, its text and buttons, and the WeChat
 * account, code and address its buttons copy.
 */
public class ErrorInfo {
    /**
     * A primitive boolean, so it is false when never set, which reads as no notice to show.
     */
    private boolean error;
    private String content;
    private String btn1;
    private String btn2;
    private String btn3;
    private String prompt1;
    private String prompt2;
    private String wxPublicName;
    private String wxCode;
    private String address;

    public boolean isError() {
        return error;
    }

    public String getContent() {
        return content;
    }

    public String getBtn1() {
        return btn1;
    }

    public String getBtn2() {
        return btn2;
    }

    public String getBtn3() {
        return btn3;
    }

    public String getPrompt1() {
        return prompt1;
    }

    public String getPrompt2() {
        return prompt2;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getAddress() {
        return address;
    }
}
