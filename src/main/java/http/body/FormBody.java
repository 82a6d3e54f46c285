/*
 * Request body that sends a Multimap as application/x-www-form-urlencoded UTF-8 text. The bytes
 * are built once, lazily, by the first call to length or writeTo and then reused by both, so
 * changes to the Multimap after that call are not sent.
 */
package http.body;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import com.koushikdutta.async.DataSink;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.NameValuePair;

public class FormBody implements RequestBody<Multimap> {

   private byte[] encodedBytes;
   private Multimap params;


   public FormBody(Multimap params) {
      this.params = params;
   }

   private void encodeForm() {
      StringBuilder sb = new StringBuilder();

      try {
         // Keeps '&' only between pairs, never before the first one.
         boolean first = true;
         Iterator iterator = this.params.iterator();

         while(iterator.hasNext()) {
            NameValuePair nvp = (NameValuePair)iterator.next();
            // Pairs with a null value are skipped entirely, e.g. (a, "x y"), (b, null), (c, "1")
            // encode as a=x+y&c=1, since URLEncoder turns a space into '+'.
            if(nvp.getValue() != null) {
               if(!first) {
                  sb.append('&');
               }

               first = false;
               sb.append(URLEncoder.encode(nvp.getName(), "UTF-8"));
               sb.append('=');
               sb.append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
            }
         }

         this.encodedBytes = sb.toString().getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         // UTF-8 is always supported on Java platforms, so this exception is not expected.
         throw new AssertionError(e);
      }
   }

   @Override
   public void writeTo(AsyncHttpRequest request, DataSink output, CompletedCallback callback) {
      if(this.encodedBytes == null) {
         this.encodeForm();
      }

      Util.writeAll(output, this.encodedBytes, callback);
   }

   @Override
   public String getContentType() {
      return "application/x-www-form-urlencoded; charset=utf-8";
   }

   @Override
   public int length() {
      if(this.encodedBytes == null) {
         this.encodeForm();
      }

      return this.encodedBytes.length;
   }
}
