/*
 * Reads only the base status. Java serialization, unlike the sibling results, writes toJson() as a
 * single string and rebuilds the instance by parsing that string through fromJson, so only the
 * status carried by toJsonWithStatus is stored.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDeleteResult extends BaseResult
{
  private static final long serialVersionUID = 1L;

  @Override
  public void fromJson(JSONObject obj) throws JSONException
  {    
    parseBaseFields(obj);     

  }

  @Override
  public JSONObject toJson() throws JSONException
  {
    return super.toJsonWithStatus(this.bStatus);
  }

  private void writeObject(ObjectOutputStream out) throws IOException, JSONException
  {
    // Writes exactly one String object, which readObject expects to read back in the same
    // position.
    out.writeObject(toJson().toString());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException
  {
    // The cast requires the stream to hold a String here; the JSONObject constructor throws
    // JSONException if the text is not a valid object.
    fromJson(new JSONObject((String) in.readObject()));
  }

}
