/*
 * Result of a JSON service reply as WebServices.parse reads it: an error code, an error message and
 * the deserialized data, if any.
 */
package calrivo.products.dananh.websevice;

public class ReturnResult {
    private int ErrorCode;
    private String ErrorMessage;
    private Object Data;

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setData(Object data) {
        Data = data;
    }
}
