package scratchb;

import com.ucweb.union.net.*;
import com.ucweb.union.base.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchBTest {
  @Test public void post() throws Exception {
    standin.StandInServer s = standin.StandInServer.start();
    Buffer raw = new Buffer(); Buffer gz = new Buffer();
    raw.writeAll(Streams.source(new java.io.ByteArrayInputStream("line one\nline two\n".getBytes())));
    CompressSink cs = new CompressSink(gz); cs.write(raw, raw.size); cs.close();
    Request r = Request.builder().url(s.base() + "/stats/upload").method("POST", new StreamRequestBody(MediaType.parse("application/octet-stream"), gz)).build();
    CompletableFuture<String> out = new CompletableFuture<>();
    new ClientConfig().newCall(r).enqueue(new Callback() {
      public void onFailure(HttpException e) { out.complete("fail " + e.code); }
      public void onResponse(Response resp) { try { out.complete(resp.code + " " + resp.headers + " " + resp.body.string()); } catch (Exception e) { out.complete("x" + e); } }
    });
    System.out.println("RESULT " + out.get(10, TimeUnit.SECONDS) + " lines=" + s.statsLines());
    CompletableFuture<Object> o2 = new CompletableFuture<>();
    new ClientConfig().newCall(Request.builder().url(s.base() + "/nothing").build()).enqueue(new ResponseCallback<org.json.JSONObject>(org.json.JSONObject.class) {
      protected void onSuccess(org.json.JSONObject j) { o2.complete(String.valueOf(j)); }
      public void onFailure(HttpException e) { o2.complete("fail"); }
    });
    System.out.println("RESULT2 " + o2.get(10, TimeUnit.SECONDS));
    s.stop();
  }
}
