package net.nortatec;

final class WorkerThread extends Thread {
    private ApkDownloader owner;
    private final String name;
    private final String value;
    WorkerThread(ApkDownloader owner1, String name1, String value1){
     this.owner = owner1;
     this.name=name1;
     this.value=value1;
    }

    public void run(){
    	owner.download(name);
    }
    
}
