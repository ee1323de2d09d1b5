/*
 * Adapts the two outcomes of a remote wns call, a timeout with a code or a result Bundle, into
 * typed results delivered through one abstract finish method per request kind. Subclasses make
 * onTimeout and onRemoteCallback final: a timeout builds an empty result carrying the code, and a
 * reply parses the Bundle. The boolean from onRemoteCallback says whether the call is complete;
 * the transfer and report-log callbacks return false while a TLV result says more follows, and the
 * others return true. The args are cast to each subclass's Args type, so a callback must match its
 * request.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.account.AccountDB;

import dalvik.system.Zygote;

public class RemoteCallback
{
    public RemoteCallback()
    {
        Zygote.class.getName();
    }

    /**
     * Base contract for the adapters below: onTimeout gets the request and a wns code, and
     * onRemoteCallback gets the request and the reply Bundle and returns whether no further
     * replies are expected.
     */
    public static abstract class LocalCallback
    {
        public LocalCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onTimeout(RemoteData args, int wnsCode);

        public abstract boolean onRemoteCallback(RemoteData args, Bundle result);

        /**
         * Defaults to true; none of the subclasses here override it.
         */
        public boolean isFinished()
        {
            return true;
        }
    }

    public static abstract class TransferCallback extends LocalCallback
    {
        public TransferCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onTransferFinished(RemoteData.TransferArgs args, RemoteData.TransferResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            // Only the wns code is set, so the finish method sees a result whose other fields keep
            // their defaults.
            RemoteData.TransferResult result = new RemoteData.TransferResult();
            result.setWnsCode(wnsCode);
            onTransferFinished((RemoteData.TransferArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle result)
        {
            RemoteData.TransferResult tr = null;
            // An OutOfMemoryError while parsing the Bundle is swallowed; tr stays null and is
            // replaced below.
            try
            {
                tr = new RemoteData.TransferResult(result);
            }
            catch (OutOfMemoryError oom)
            {
            }
            // The fallback is marked non-TLV with code 528, so the return below yields true and
            // the call is treated as finished.
            if (tr == null)
            {
                tr = new RemoteData.TransferResult();
                tr.setTlv(false);
                tr.setWnsCode(528);
            }
            onTransferFinished((RemoteData.TransferArgs) args, tr);
            // For TLV results the call stays open while more chunks follow: isTlv true with
            // isHasNext true returns false, while a non-TLV result always returns true.
            return tr.isTlv() ? !tr.isHasNext() : true;
        }
    }

    public static abstract class AuthCallback extends RemoteCallback.LocalCallback
    {
        public AuthCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult nextArgs);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            // Unlike the transfer callbacks, the timeout code is stored as a result code rather
            // than a wns code.
            RemoteData.AuthResult result = new RemoteData.AuthResult();
            result.setResultCode(wnsCode);
            RemoteCallback.AuthCallback.this.onAuthFinished((RemoteData.AuthArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            // Unlike the transfer callbacks, Bundle parsing here is not guarded, so an error
            // thrown while building AuthResult propagates to the caller.
            RemoteData.AuthResult result = new RemoteData.AuthResult(data);
            RemoteCallback.AuthCallback.this.onAuthFinished((RemoteData.AuthArgs) args, result);
            return true;
        }
    }

    public static abstract class OAuthLocalCallback extends LocalCallback
    {
        public OAuthLocalCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onAuthFinished(RemoteData.AuthArgs args, RemoteData.OAuthResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            // Same timeout handling as AuthCallback, but with an OAuthResult delivered through an
            // onAuthFinished that takes the OAuth result type.
            RemoteData.OAuthResult result = new RemoteData.OAuthResult();
            result.setResultCode(wnsCode);
            onAuthFinished((RemoteData.AuthArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            RemoteData.OAuthResult result = new RemoteData.OAuthResult(data);
            onAuthFinished((RemoteData.AuthArgs) args, result);
            return true;
        }
    }

    public static abstract class RegCallback extends LocalCallback
    {
        public RegCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onRegisterFinished(RemoteData.RegArgs args, RemoteData.RegResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            // Registration timeouts pass the code through setHasError instead of a result-code
            // setter.
            RemoteData.RegResult result = new RemoteData.RegResult();
            result.setHasError(wnsCode);
            onRegisterFinished((RemoteData.RegArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            onRegisterFinished((RemoteData.RegArgs) args, new RemoteData.RegResult(data));
            return true;
        }
    }

    public static abstract class StatePassCallback extends LocalCallback
    {
        public StatePassCallback()
        {
            Zygote.class.getName();
        }

        /**
         * Timeout and reply both reach onStatePassFinished, with a StatePassResult built either
         * empty plus the code or from the Bundle.
         */
        public abstract void onStatePassFinished(RemoteData.StatePassArgs args, RemoteData.StatePassResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            RemoteData.StatePassResult result = new RemoteData.StatePassResult();
            result.setResultCode(wnsCode);
            onStatePassFinished((RemoteData.StatePassArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            onStatePassFinished((RemoteData.StatePassArgs) args, new RemoteData.StatePassResult(data));
            return true;
        }
    }

    public static abstract class LoginCallback extends LocalCallback
    {
        public LoginCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onLoginFinished(RemoteData.LoginArgs args, RemoteData.LoginResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            RemoteData.LoginResult result = new RemoteData.LoginResult();
            result.setResultCode(wnsCode);
            onLoginFinished((RemoteData.LoginArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            RemoteData.LoginResult result = new RemoteData.LoginResult(data);
            // When the reply carries no account info, it is looked up in AccountDB by the
            // request's name account before delivery, so onLoginFinished may see an account even
            // if the remote side omitted it.
            if (result.getAccountInfo() == null)
            {
                result
                        .setAccountInfo(AccountDB.getAccountInfo(
                            ((RemoteData.LoginArgs) args).getNameAccount()));
            }

            onLoginFinished((RemoteData.LoginArgs) args, result);
            return true;
        }
    }

    public static abstract class LogoutCallback extends LocalCallback
    {
        public LogoutCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onLogoutFinished(RemoteData.LogoutArgs args, RemoteData.LogoutResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            RemoteData.LogoutResult result = new RemoteData.LogoutResult();
            result.setResultCode(wnsCode);
            onLogoutFinished((RemoteData.LogoutArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            // Like LoginCallback, but the reply Bundle goes straight into LogoutResult with no
            // local lookup.
            onLogoutFinished((RemoteData.LogoutArgs) args, new RemoteData.LogoutResult(data));
            return true;
        }
    }

    /**
     * Simply consumes anything, returns true
     */
    public static abstract class RegGidCallback extends LocalCallback
    {
        public RegGidCallback()
        {
            Zygote.class.getName();
        }

        public abstract void onRegisterFinished(RemoteData.RegGidArgs args, RemoteData.RegGidResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            RemoteData.RegGidResult result = new RemoteData.RegGidResult();
            // Stores the code as a wns code, like the transfer callbacks, rather than as a result
            // code.
            result.setWnsCode(wnsCode);
            onRegisterFinished((RemoteData.RegGidArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            onRegisterFinished((RemoteData.RegGidArgs) args, new RemoteData.RegGidResult(data));
            return true;
        }
    }

    public static abstract class ReportLogCallback extends LocalCallback
    {
        public ReportLogCallback()
        {
            Zygote.class.getName();
        }

        /**
         * Delivers a TransferResult rather than a report-log-specific result, for both timeout and
         * reply.
         */
        public abstract void onReportLogFinished(RemoteData.ReportLogArgs args, RemoteData.TransferResult result);

        @Override
        public final void onTimeout(RemoteData args, int wnsCode)
        {
            RemoteData.TransferResult result = new RemoteData.TransferResult();
            result.setWnsCode(wnsCode);
            onReportLogFinished((RemoteData.ReportLogArgs) args, result);
        }

        @Override
        public final boolean onRemoteCallback(RemoteData args, Bundle data)
        {
            // Same OOM guard and 528 fallback as TransferCallback.onRemoteCallback, and the same
            // completion rule: a TLV result with more chunks pending keeps the call open.
            RemoteData.TransferResult tr = null;
            try
            {
                tr = new RemoteData.TransferResult(data);
            }
            catch (OutOfMemoryError oom)
            {
            }

            if (tr == null)
            {
                tr = new RemoteData.TransferResult();
                tr.setTlv(false);
                tr.setWnsCode(528);
            }
            onReportLogFinished((RemoteData.ReportLogArgs) args, tr);
            return tr.isTlv() ? !tr.isHasNext() : true;
        }
    }
}
