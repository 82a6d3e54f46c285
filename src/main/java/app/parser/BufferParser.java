package app.parser;

import java.lang.reflect.Type;

import w3.q_2;
import w3.s_2;

import x3.a_2;
import x3.c_2;

import y3.d_2;
import y3.r_2;

public class BufferParser implements BodyParser<q_2> {
    @Override
    public d_2<q_2> parse(final s_2 request) {
        // Every chunk the request emits is appended here. The future completes with this body once
        // the request ends.
        final q_2 body = new q_2();
        final r_2<q_2> future = new r_2<q_2>() {
            @Override
            protected void j() {
                request.close();
            }
        };
        request.f(new c_2() {
        	@Override
            public void x(s_2 body2, q_2 bb) {
            	bb.f(body);
            }

        });
        request.i(new a_2() {
            @Override
            public void a(Exception ex) {
                if (ex != null)
                	future.R(ex);
                else {
                    try {
                    	future.U(body);
                    }
                    catch (Exception e){
                    	future.R(e);
                    }
                }
            }
        });
        return future;
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public Type getType() {
        return q_2.class;
    }
}
