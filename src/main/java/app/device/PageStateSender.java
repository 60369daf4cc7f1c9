package app.device;

public interface PageStateSender {

   void sendPageState();
}
