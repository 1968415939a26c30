/*
 * OkGo callback that parses the HTTP response body into T with Gson. convertResponse picks the
 * target type in this order: the type field, then the clazz field, then the first type argument of
 * the subclass's generic superclass, which lets an anonymous subclass such as new
 * JsonCallback<Foo>(){} carry its type. A missing body returns null, and a Gson parse error is
 * printed and also yields null. onSuccess has an empty body, so callers override it to use the
 * parsed value.
 */
package app.navigation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonCallback<T> extends AbsCallback<T>
{

    public Type type;
    public Class<T> clazz;

    public JsonCallback()
    {
    }

    public JsonCallback(Type type)
    {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz)
    {
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response)
    {

    }

    @Override
    public T convertResponse(okhttp3.Response response)
    {
        T data = null;

        ResponseBody body = response.body();
        if (body == null) return null;
        try
        {
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(body.charStream());

            if (type != null)
                data = gson.fromJson(jsonReader, type);
            else if (clazz != null)
                data = gson.fromJson(jsonReader, clazz);
            else
            {
                Type genType = getClass().getGenericSuperclass();
                if (genType != null)
                {
                    Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                    data = gson.fromJson(jsonReader, type);
                }
            }
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
        }

        return data;
    }
}
