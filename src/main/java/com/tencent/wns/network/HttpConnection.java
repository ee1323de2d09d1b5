/*
 * Wraps ConnectionImpl in a connection whose operations run only when the base class reported its
 * library as loaded at construction. When it did not, each call returns false or does nothing
 * instead of reaching the base implementation, so callers see failure rather than a crash. The
 * server address and port are recorded on connect before that check, so the getters report the
 * last requested target even when connecting was refused.
 */
package com.tencent.wns.network;

public class HttpConnection extends ConnectionImpl 
{        
    /**
     * Last target passed to connect; null and 0 until connect is called.
     */
    String mServerIP;
    int mServerPort;

    /**
     * Read once in the constructor and never updated, so a library loaded later is not picked up
     * by this instance.
     */
    private boolean mIsLoaded = false;
    
    public HttpConnection(IConnectionCallback callback)
    {        
    	super(2);
        mServerIP = null;
        mServerPort = 0;
        mIsLoaded = super.isLibLoaded();
        
        // The callback is set even when the library is missing, though no operation will then run.
        this.setCallback(callback);
    }
     
    public boolean connect(String serverIP, int serverPort, String clientIP, int clientPort, int connecttimeout, int recvtimeout)
    {        
        // Stored before the load check, so a refused connect still updates the target the getters
        // return.
        mServerIP = serverIP;
        mServerPort = serverPort;
        
        if(mIsLoaded == false)
        {
            return false;
        }
        
        return super.connect(mServerIP, mServerPort, clientIP, clientPort, connecttimeout, recvtimeout);
    }
    
    public String getServerIP()
    {
        return mServerIP;
    }
    
    public int getServerPort()
    {
        return mServerPort;
    }
 
    public boolean start()
    {
        if(mIsLoaded == false)
        {
            return false;
        }
        return super.start();
    }

    /**
     * Shuts down the connection and stops related threads and I/O. 
     */
    public boolean stop()
    {
        if(mIsLoaded == false)
        {
            return false;
        }

        return super.stop();
    }

    /**
     * Wakeup the connection's internal thread to reset network. 
     */
    public void wakeUp()
    {
        if(mIsLoaded == false)
        {
            return;
        }
        
        super.wakeUp();
    }
    
    /**
     * Disconnects immediately.
     * Shuts down the connection and stops related threads and I/O immediately. 
     */
    public boolean disconnect()
    {
        if(mIsLoaded == false)
        {
            return false;
        }
 
        return super.disconnect();
    }
    
    /**
     * Sends package to the server. 
     */
    public boolean SendData(byte[] buffer, int seqno, int cmdno,int timeout)
    {

        if(mIsLoaded == false)
        {
            return false;
        }
        
        return super.SendData(buffer,seqno, cmdno, timeout);
    }

    public void removeSendData(int iSeqNo)
    {
        
        if(mIsLoaded == false)
        {
            return;
        }
        
        super.removeSendData(iSeqNo);
    }

    public void removeAllSendData()
    {
        
        if(mIsLoaded == false)
        {
            return;
        }
        
        super.removeAllSendData();
    }

    /**
     * Reports false when the library is missing, the same answer as for a package not yet sent.
     */
    public boolean isSendDone(int iSeqNo)
    {
        
        if(mIsLoaded == false)
        {
            return false;
        }

        return super.isSendDone(iSeqNo);
    }
    
    /**
     * False whenever the library is missing, regardless of any earlier start call.
     */
    public boolean isRunning()
    {
        if(mIsLoaded == false)
        {
            return false;
        }
   
        return super.isRunning();
    }

}
