/*
 * Stand-in TV: a plain media renderer (a device, not rebuilt) that announces itself to the DLNA
 * stand-in (com.ykbjson.lib.screening) and records what it is told. Nothing is sent to the LAN.
 * The README's start and the tests create it; the app never does.
 */
package standin;

import com.ykbjson.lib.screening.DLNAManager;
import com.ykbjson.lib.screening.Renderer;
import com.ykbjson.lib.screening.bean.DeviceInfo;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

public class StandInTv implements Renderer {
    public enum State { STOPPED, PLAYING, PAUSED }

    public final DeviceInfo deviceInfo;
    public String uri;
    public String title;
    public State state = State.STOPPED;
    public int volume = 50;

    public StandInTv(String name) {
        deviceInfo = new DeviceInfo(new Device(new DeviceDetails(name)), this);
    }

    public StandInTv announce() {
        DLNAManager.announce(deviceInfo);
        return this;
    }

    public void leave() {
        DLNAManager.byebye(deviceInfo);
    }

    @Override
    public void setMedia(String uri, String title) {
        this.uri = uri;
        this.title = title;
        state = State.STOPPED;
    }

    @Override
    public void play() {
        state = State.PLAYING;
    }

    @Override
    public void pause() {
        state = State.PAUSED;
    }

    @Override
    public void stop() {
        state = State.STOPPED;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
