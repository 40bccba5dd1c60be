/*
 * Turns server packets into calls on the GameListener held in controller. onEvent switches on the
 * packet type and reads that type's fields from the packet's input stream, in the exact order the
 * server writes them. Some types build values and call a controller method, others only read their
 * fields, and types with no case go to fallback when one is set. The three connection callbacks
 * pass straight to controller, so controller must be assigned before any connection event or
 * packet arrives. A single shared instance is created lazily by getInstance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Processes incoming server packets and notifies the registered GameListener.
 * Shared instance via getInstance().
 */
public final class ServerMessageHandler implements ConnectionListener {

    /** Receives callbacks for parsed server messages. */
    public GameListener controller;

    /** Fallback for unhandled packet types. */
    public EventListener fallback;

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static ServerMessageHandler instance;

    public static ServerMessageHandler getInstance() {
        if (instance == null) instance = new ServerMessageHandler();
        return instance;
    }

    /* ── ConnectionListener: delegates to controller ── */

    public final void onConnected() {
        // None of the three delegates checks controller for null, and unlike onEvent they have no
        // catch, so a missing controller throws back to the caller.
        controller.onConnected();
    }

    public final void onConnectFailed() {
        controller.onConnectFailed();
    }

    public final void onConnectionLost() {
        controller.onConnectionLost();
    }

    /* ── parse server packets ── */

    public final void onEvent(DataPacket packet) {
        try {

            // Each packet carries its own body stream, so a case that reads too little leaves
            // later packets untouched, while a body that is too short throws and ends in the catch
            // below.
            switch (packet.type) {

            case -36: {
                // A first byte of 1 resumes through onResume; any other value, for example 0, is
                // reported as a lost connection.
                if (packet.getInputStream().readByte() == 1) controller.onResume();
                else controller.onConnectionLost();
                return;
            }

            case 3: {
                // The entry is filled from 18 bytes, an int, a long, a short and an int, before
                // onPing is called.
                Ticket entry = new Ticket();
                entry.amount = packet.getInputStream().readInt();
                long code = packet.getInputStream().readLong();
                entry.setCode(code);
                entry.kind = packet.getInputStream().readShort();
                int price = packet.getInputStream().readInt();
                entry.setPrice(price);
                controller.onPing();
                return;
            }

            case 4: {
                // One UTF string goes to onMessage.
                String text = packet.getInputStream().readUTF();
                controller.onMessage(text);
                return;
            }

            case 5: {
                // Sender id, sender name, then the text, handed to onChatMessage as one
                // MessageData.
                MessageData entry = new MessageData();
                entry.fromId = packet.getInputStream().readInt();
                entry.fromName = packet.getInputStream().readUTF();
                entry.text = packet.getInputStream().readUTF();
                controller.onChatMessage(entry);
                return;
            }

            case 6: {
                Vector entries = new Vector();
                // Records of four single bytes repeat until the body is used up; a 10-byte body
                // gives two records, and the third record's read fails and lands in the catch.
                while (packet.getInputStream().available() > 0) {
                    SlotEntry room = new SlotEntry();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readByte();
                    entries.addElement(room);
                }
                return;
            }

            case 7: {
                Vector players = new Vector();
                // One leading byte, then seven-byte records of byte, byte, boolean and int until
                // the body runs out.
                packet.getInputStream().readByte();
                while (packet.getInputStream().available() > 0) {
                    SlotEntry op = new SlotEntry();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readBoolean();
                    packet.getInputStream().readInt();
                    players.addElement(op);
                }
                return;
            }

            case 10: {
                // One UTF string goes to onWarning.
                String warning = packet.getInputStream().readUTF();
                controller.onWarning(warning);
                return;
            }

            case 17: {
                packet.getInputStream().readLong();
                packet.getInputStream().readUTF();
                return;
            }

            case 29: {
                Vector contacts = new Vector();
                // Each record is an int, a UTF name, a long code, a short kind, one byte and a
                // trailing UTF string; readUTF is length-prefixed, so records have no fixed size
                // and can only be found by reading them in sequence.
                while (packet.getInputStream().available() > 0) {
                    Ticket contact = new Ticket();
                    contact.amount = packet.getInputStream().readInt();
                    String name = packet.getInputStream().readUTF();
                    contact.title = name;
                    long code = packet.getInputStream().readLong();
                    contact.setCode(code);
                    contact.kind = packet.getInputStream().readShort();
                    packet.getInputStream().readByte();
                    contact.group = new ProfileData();
                    packet.getInputStream().readUTF();
                    contacts.addElement(contact);
                }
                return;
            }

            case 30: {
                // Two header bytes come first, then records laid out like type 29's except that an
                // int, stored through setPrice, takes the place of the single byte.
                packet.getInputStream().readByte();
                packet.getInputStream().readByte();
                Vector invites = new Vector();
                while (packet.getInputStream().available() > 0) {
                    Ticket invite = new Ticket();
                    invite.amount = packet.getInputStream().readInt();
                    String name = packet.getInputStream().readUTF();
                    invite.title = name;
                    long code = packet.getInputStream().readLong();
                    invite.setCode(code);
                    invite.kind = packet.getInputStream().readShort();
                    int deadline = packet.getInputStream().readInt();
                    invite.setPrice(deadline);
                    invite.group = new ProfileData();
                    packet.getInputStream().readUTF();
                    invites.addElement(invite);
                }
                return;
            }

            case 31: {
                // One header byte, then records with the same layout as type 30.
                packet.getInputStream().readByte();
                Vector challenges = new Vector();
                while (packet.getInputStream().available() > 0) {
                    Ticket challenge = new Ticket();
                    challenge.amount = packet.getInputStream().readInt();
                    String name = packet.getInputStream().readUTF();
                    challenge.title = name;
                    long code = packet.getInputStream().readLong();
                    challenge.setCode(code);
                    challenge.kind = packet.getInputStream().readShort();
                    int deadline = packet.getInputStream().readInt();
                    challenge.setPrice(deadline);
                    challenge.group = new ProfileData();
                    packet.getInputStream().readUTF();
                    challenges.addElement(challenge);
                }
                return;
            }

            case 32: {
                packet.getInputStream().readByte();
                return;
            }

            case 33: {
                packet.getInputStream().readByte();
                return;
            }

            case 35: {
                String suffix = packet.getInputStream().readUTF();
                boolean isSuccessful = packet.getInputStream().readBoolean();
                String number = packet.getInputStream().readUTF();
                String prefix = packet.getInputStream().readUTF();
                // The four fields reach onRegistered in the order read: UTF, boolean, UTF, UTF.
                controller.onRegistered(suffix, isSuccessful, number, prefix);
                return;
            }

            case 36: {
                Vector messages = new Vector();
                // Records of an int and a UTF string repeat to the end of the body.
                while (packet.getInputStream().available() > 0) {
                    Ticket msg = new Ticket();
                    msg.amount = packet.getInputStream().readInt();
                    String sender = packet.getInputStream().readUTF();
                    msg.title = sender;
                    messages.addElement(msg);
                }
                return;
            }

            case 38: {
                FrameData panel = new FrameData();
                panel.index = packet.getInputStream().readShort();
                // The image length is read as a signed short, so a value above 32767 comes out
                // negative and the array allocation throws, which the catch below absorbs.
                byte[] buf = new byte[packet.getInputStream().readShort()];
                packet.getInputStream().read(buf);
                // The bytes are decoded into an Image before onFrame receives the frame.
                panel.image = Image.createImage(buf, 0, buf.length);
                controller.onFrame(panel);
                return;
            }

            case 39: {
                Vector sprites = new Vector();
                // Records of a short index, a UTF string and an int repeat to the end of the body.
                while (packet.getInputStream().available() > 0) {
                    FrameData sprite = new FrameData();
                    sprite.index = packet.getInputStream().readShort();
                    packet.getInputStream().readUTF();
                    packet.getInputStream().readInt();
                    sprites.addElement(sprite);
                }
                return;
            }

            case 40: {
                ProfileData profile = new ProfileData();
                // The first byte picks the layout: 1 for one profile with an optional label, 2 for
                // a list of records, and any other value returns with nothing more read.
                byte mode = packet.getInputStream().readByte();

                if (mode == 1) {
                    packet.getInputStream().readUTF();
                    packet.getInputStream().readByte();
                    packet.getInputStream().readShort();
                    packet.getInputStream().readUTF();
                    packet.getInputStream().readUTF();
                    packet.getInputStream().readUTF();
                    packet.getInputStream().readUTF();
                    // A code of -1 means no label follows; any other code is followed by its UTF
                    // label.
                    profile.code = packet.getInputStream().readByte();

                    if (profile.code != -1) {
                        CodeLabel cl = new CodeLabel();
                        cl.code = profile.code;
                        cl.label = packet.getInputStream().readUTF();
                        // register only codes that have no label yet
                        if (CodeLabel.getLabel(cl.code).equals(String.valueOf(cl.code))) {
                            // The test treats getLabel returning the code's own decimal text, such
                            // as "7" for code 7, as having no label, so a label for a code already
                            // in the registry is read but not added again.
                            CodeLabel.registry.addElement(cl);
                        }
                    }
                    return;
                }
                if (mode == 2) {
                    Vector duelProfiles = new Vector();
                    while (packet.getInputStream().available() > 0) {
                        // Each record is an int and a UTF string given to a NumberFormatter, then
                        // a UTF string and an int.
                        NumberFormatter formatter = new NumberFormatter(
                            packet.getInputStream().readInt(),
                            packet.getInputStream().readUTF());
                        packet.getInputStream().readUTF();
                        packet.getInputStream().readInt();
                        duelProfiles.addElement(formatter);
                    }
                    return;
                }
                return;
            }

            case 41:
                return;

            case 43: {
                packet.getInputStream().readShort();
                return;
            }

            case 44: {
                Vector entries = new Vector();
                while (packet.getInputStream().available() > 0) {
                    byte itemType = packet.getInputStream().readByte();
                    TopUpEntry entry = new TopUpEntry(itemType);

                    // Only item types 1, 2 and 4 carry a kind byte before the strings; a type 3
                    // entry goes straight to title, description and url.
                    if (itemType == 1 || itemType == 2 || itemType == 4) {
                        entry.kind = packet.getInputStream().readByte();
                    }

                    entry.title = packet.getInputStream().readUTF();
                    entry.description = packet.getInputStream().readUTF();
                    // The url is the value CallCommand later dials as a tel: number.
                    entry.url = packet.getInputStream().readUTF();

                    entries.addElement(entry);
                }
                // The entries reach onTopUpList in the order the server sent them.
                controller.onTopUpList(entries);
                return;
            }

            case 45: {
                byte subtype = packet.getInputStream().readByte();
                // Subtype 0 shows a notice, 1 to 3 only read their fields, and any other subtype
                // returns without reading further.
                switch (subtype) {
                    case 0:
                        controller.onNotice(packet.getInputStream().readUTF());
                        return;

                    case 1: {
                        packet.getInputStream().readUTF();
                        return;
                    }

                    case 2: {
                        packet.getInputStream().readUTF();
                        packet.getInputStream().readUTF();
                        return;
                    }

                    case 3: {
                        Vector sessions = new Vector(1);
                        // Records of an int status and a UTF id repeat until the body is used up.
                        while (packet.getInputStream().available() > 0) {
                            int tokenStatus = packet.getInputStream().readInt();
                            String tokenId = packet.getInputStream().readUTF();
                            NumberFormatter session = new NumberFormatter(tokenStatus, tokenId);
                            sessions.addElement(session);
                        }
                        break;
                    }
                }
                return;
            }

            case 46: {
                packet.getInputStream().readUTF();
                return;
            }

            case 47: {
                packet.getInputStream().readUTF();
                return;
            }

            case 48: {
                String sender = packet.getInputStream().readUTF();
                packet.getInputStream().readUTF();
                return;
            }

            case 61: {
                byte status = packet.getInputStream().readByte();
                // onLoggedIn is called whatever value the status byte holds.
                controller.onLoggedIn();
                return;
            }

            case 72: {
                byte type = packet.getInputStream().readByte();
                String str;
                // -1 is followed by the real type and carries no text
                if (type == -1) {
                    type = packet.getInputStream().readByte();
                    str = null;
                } else {
                    str = packet.getInputStream().readUTF();
                }
                // str is null in the -1 case, so onPlatformRequest must accept a null string;
                // bytes -1 then 3 give type 3 with no text.
                controller.onPlatformRequest(type, str);
                return;
            }

            case 73: {
                packet.getInputStream().readByte();
                packet.getInputStream().readUTF();
                packet.getInputStream().readUTF();
                return;
            }

            case 74: {
                packet.getInputStream().readByte();
                packet.getInputStream().readByte();
                packet.getInputStream().readByte();
                packet.getInputStream().readUTF();
                packet.getInputStream().readUTF();
                return;
            }

            case 76:
                // This type has no body fields to read.
                controller.onShopReset();
                return;

            case 78: {
                byte subtype = packet.getInputStream().readByte();
                Vector trades = new Vector();

                // The subtype byte selects the record layout: 1 is byte and UTF pairs, 2 is the
                // type 30 record, 3 is a byte code with a UTF label, and other subtypes read
                // nothing more.
                if (subtype == 1) {
                    while (packet.getInputStream().available() > 0) {
                        Object[] entry = new Object[] {
                            new Byte(packet.getInputStream().readByte()),
                            packet.getInputStream().readUTF()
                        };
                        trades.addElement(entry);
                    }
                } else if (subtype == 2) {
                    Vector items = new Vector();
                    while (packet.getInputStream().available() > 0) {
                        Ticket tradeItem = new Ticket();
                        tradeItem.amount = packet.getInputStream().readInt();
                        String name = packet.getInputStream().readUTF();
                        tradeItem.title = name;
                        long code = packet.getInputStream().readLong();
                        tradeItem.setCode(code);
                        tradeItem.kind = packet.getInputStream().readShort();
                        int deadline = packet.getInputStream().readInt();
                        tradeItem.setPrice(deadline);
                        tradeItem.group = new ProfileData();
                        packet.getInputStream().readUTF();
                        items.addElement(tradeItem);
                    }
                } else if (subtype == 3) {
                    Vector codeLabels = new Vector();
                    while (packet.getInputStream().available() > 0) {
                        CodeLabel cl = new CodeLabel();
                        cl.code = packet.getInputStream().readByte();
                        cl.label = packet.getInputStream().readUTF();
                        codeLabels.addElement(cl);
                    }
                }
                return;
            }

            case 79: {
                // Only a first byte of 1 is followed by an int, a short image length and the image
                // bytes; a zero length skips decoding.
                if (packet.getInputStream().readByte() == 1) {
                    int tickCount = packet.getInputStream().readInt();
                    byte[] imgData = new byte[packet.getInputStream().readShort()];
                    int len = imgData.length;
                    if (len > 0) {
                        packet.getInputStream().read(imgData);
                        Image.createImage(imgData, 0, imgData.length);
                    }
                }
                return;
            }

            default:
                // Types without a case go to fallback, or are dropped when fallback is null.
                if (fallback != null) fallback.onEvent(packet);
                return;
            }
        } catch (Exception ex) {
            // A parsing error ends only this packet: the message is printed, onEvent returns
            // normally, and any controller call already made for the packet stands.
            System.out.print(ex.getMessage());
        }
    }
}
