package le;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A form POST of the given parameters whose reply is read as a string. */
public class JsonStringRequest extends StringRequest {
    private final Map<String, String> params;

    public JsonStringRequest(String url, Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the POST body; a null map sends no body.
        return params;
    }
}
