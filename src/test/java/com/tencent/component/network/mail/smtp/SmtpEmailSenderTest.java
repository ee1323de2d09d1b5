package com.tencent.component.network.mail.smtp;

import static org.junit.Assert.assertTrue;

import com.syteria.util.Envi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class SmtpEmailSenderTest {

    @Test
    public void messageIsAcceptedByTheServer() throws Exception {
        Envi.IEnvi.ILog log = (Envi.IEnvi.ILog) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ILog.class}, (proxy, method, args) -> null);
        Envi.IEnvi.ICommon common = (Envi.IEnvi.ICommon) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.ICommon.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Envi.set(log, null, null, null, null, common, null, null);

        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final StringBuilder body = new StringBuilder();
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                OutputStream out = socket.getOutputStream();
                out.write("220 localhost\r\n".getBytes("GBK"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("DATA")) {
                        out.write("354 go on\r\n".getBytes("GBK"));
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            body.append(line).append('\n');
                        }
                        out.write("250 queued\r\n".getBytes("GBK"));
                    } else if (line.startsWith("QUIT")) {
                        out.write("221 bye\r\n".getBytes("GBK"));
                        break;
                    } else {
                        out.write("250 ok\r\n".getBytes("GBK"));
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        thread.setDaemon(true);
        thread.start();

        SmtpEmailSender sender = new SmtpEmailSender();
        sender.setSmtpHost("127.0.0.1");
        sender.setSmtpPort(server.getLocalPort());
        sender.setUseSSL(false);
        sender.setSoTimeOut(5000);
        sender.setSenderMail("log@example.com");
        sender.addRecipient("dev@example.com", "dev");
        sender.setSubject("log");
        sender.setContent("hello");

        assertTrue(sender.send());
        thread.join(5000);
        server.close();
        assertTrue(body.toString(), body.toString().contains("hello"));
    }
}
