/*
 * Thread whose run calls owner.download with the URL it was given, keeping the download off the
 * caller's thread.
 */
package net.nortatec;

final class WorkerThread extends Thread {
    private ApkDownloader owner;
    private final String url;
    private final String title;
    WorkerThread(ApkDownloader owner, String url, String title){
     this.owner = owner;
     this.url=url;
     this.title=title;
    }

    public void run(){
    	owner.download(url);
    }
    
}
