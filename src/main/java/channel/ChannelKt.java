package channel;

import transport.ChannelImpl;

/**
 * Static helpers that forward {@link Channel} operations to {@link ChannelImpl}.
 *
 * @see Channel
 */
public class ChannelKt {
    public static final Channel createChannel() {
        checkEnabled();
        return ChannelImpl.create();
    }

    /**
     * Every helper casts its receiver to ChannelImpl, so a Channel of any other implementation
     * throws ClassCastException and a null receiver throws NullPointerException.
     */
    public static final void send(Channel $this$send, Object value) {
        checkEnabled();
        ((ChannelImpl)$this$send).send(value);
    }

    public static final void sendTo(Channel $this$sendTo, int index, ChannelSink handshaker) {
        checkEnabled();
        ((ChannelImpl)$this$sendTo).sendTo(index, handshaker);
    }

    public static final void receive(Channel $this$receive) {
        checkEnabled();
        ((ChannelImpl)$this$receive).receive();
    }

    public static final void close(Channel $this$close) {
        checkEnabled();
        ((ChannelImpl)$this$close).close();
    }

    public static final void cancel(Channel $this$cancel) {
        checkEnabled();
        ((ChannelImpl)$this$cancel).cancel();
    }

    public static final void start(Channel $this$start) {
        checkEnabled();
        ((ChannelImpl)$this$start).start();
    }

    /**
     * count and srcTag pass through unchanged; nothing here ties count to srcZ.length.
     */
    public static final void sendArrays(Channel $this$sendArrays, double[] srcZ, int count, Object srcTag) {
        checkEnabled();
        ((ChannelImpl)$this$sendArrays).sendArrays(srcZ, count, srcTag);
    }

    private static final void checkEnabled() {
    }
}
