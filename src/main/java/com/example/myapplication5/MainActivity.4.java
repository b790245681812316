package com.example.myapplication5;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Float_ECU2.R;

import java.io.IOException;
import java.util.UUID;

/**
 * Activity that opens an RFCOMM link to a paired device and decodes its fixed-length frames into
 * readouts and a 23-row table buffer.
 */
public class MainActivity<LeDeviceListAdapter> extends AppCompatActivity {

    /**
     * Standard Bluetooth Serial Port Profile service UUID.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    private TextView idleMeasureText;

    private int spareCount;

    public byte requestStep;

    public byte eepFloor;

    private int spareLevel;

    private int errorCount;

    private int cycleCount;

    private int firstValue;

    private byte connectPending;

    private int secondValue;

    private View initialView;

    private int colCount;

    private byte screenId;

    private int fourthValue;

    private int fifthValue;

    private View idleView;

    private int dutyCycle;

    private int word17;

    private View fuelTempView;

    private int eighthValue;

    private byte viewMode;

    private View fuelVoltView;

    private int word13;

    private View runDataView;

    private int checksum;

    private int page0Word25;

    private int thirdValue;

    private View limitView;

    private int page0Word29;

    private TextView statusText;

    private TextView valueText;

    private TextView titleText;

    private View accView;

    private int page0Word31;

    private View fuelView;

    private int page1Word27;

    private View ignView2;

    private int page0Word33;

    private TextView detailText;

    private int page1Word25;

    private int page5Word31;

    private TextView headerText;

    private TextView footerText;

    private TextView noteText;

    private TextView hintText;

    private int spareIndex;

    private TextView summaryText;

    private View detailPanel;

    private TextView messageText;

    public byte lastCommand;

    private TextView eep_stsText;

    private View afrView;

    private ImageButton actionButton;

    private TextView labelText;

    private byte missedFrames;

    private byte connectState;

    public int frameLength;

    private byte connectFailed;

    private byte retryCount;

    private TextView indexText;

    private byte deviceIndex;

    private byte inSubScreen;

    private TextView infoText2;

    public int spareNumber;

    private byte spareFlag;

    private TextView infoText3;

    private Button checksumButton;

    public byte bt2Flag;

    private int page5Word29;

    public byte holdFlag;

    private int page4Word33;

    public byte eepSand;

    public int counterY;

    private byte[] receivedData = new byte[2048];

    private byte[] spareBuffer = new byte[2048];

    /**
     * Sized for 23 rows of rowSize bytes (2070 with the default).
     */
    private byte[] dataBuffer = new byte[4500];

    /**
     * Bytes per table row. It is a byte field, so it must stay at or below 127.
     */
    public byte rowSize = 90;

    /**
     * Payload word count. It fixes the accepted frame length at 2*60 + 7 = 127 bytes.
     */
    public short devStepRecPack = 60;

    public byte floorReqCount = 0;

    public byte sandReqCount = 0;

    public int currentValue = 0;

    private String[] deviceAddresses = new String[100];

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private String infoPart1;

    private String infoPart2;

    private String infoPart3;

    private String info3Value;

    private View.OnTouchListener touchListener;

    /**
     * Validates a received frame by length and checksum, then stores its words. It also advances
     * the table-read counters and picks the next request step.
     */
    private void processPacket() {
        // Only a frame of exactly devStepRecPack*2+7 bytes is handled (60*2+7 = 127 with the
        // defaults); any other length returns before any state changes.
        if (frameLength != (devStepRecPack * 2) + 7) return;

        // missedFrames and retryCount are cleared for any correctly sized frame, even one that
        // later fails the checksum.
        missedFrames = 0;
        // floorReqCount rises on every correctly sized 'v' frame and is reset only after a frame
        // passes the checksum and advances the floor. A non-zero value therefore counts
        // consecutive failed 'v' frames. The cap of 100 keeps the byte from wrapping negative.
        if (lastCommand == 'v') {
            byte count = floorReqCount;
            if (count < 100) {
                floorReqCount = (byte) (count + 1);
            }
        }
        if (lastCommand == 'u') {
            byte count = sandReqCount;
            if (count < 100) {
                sandReqCount = (byte) (count + 1);
            }
        }
        retryCount = 0;
        int index = 5;
        int sum = 0;
        while (true) {
            int length = frameLength;
            // Bytes are summed two per pass, so the span from 5 to length-3 must hold an even
            // count. For 127 bytes it is 120 bytes (5..124), and the loop exits at index 125,
            // where the checksum starts.
            if (index < length - 2) {
                int next = index + 1;
                sum = sum + (receivedData[index] & 0xFF);
                index = next + 1;
                sum += receivedData[next] & 0xFF;
            } else {
                // Checksum: bytes 5..length-3 plus byte 0, against the trailing big-endian 16-bit value
                int computedSum = (sum + (receivedData[0] & 0xFF)) % 65536;
                byte[] frame = receivedData;
                int receivedSum = ((frame[length - 2] & 255) * 256) + (frame[length - 1] & 255);
                checksumButton.setText(receivedSum + " " + computedSum);
                if (computedSum == receivedSum) {
                    // The (short) cast makes each word signed 16-bit: bytes FF FF give -256 + 255
                    // = -1, and 80 00 gives -32768. Every word below is built the same way.
                    this.currentValue = (short) ((frame[17] & 255) * 256);
                    this.currentValue += (frame[18] & 255);
                    this.word17 = this.currentValue;
                    this.currentValue = ((short) (256 * (frame[5] & 255))) + (frame[6] & 255);
                    this.firstValue = this.currentValue;
                    // cycleCount holds the largest firstValue since resetCounters. Because the
                    // word is signed, negative readings never raise it above 0.
                    int previous = this.cycleCount;
                    if (previous < this.firstValue) {
                        this.cycleCount = this.firstValue;
                    }
                    refreshReadout((byte) 1, this.currentValue);
                    this.currentValue = (short) ((frame[7] & 0xff) * 256);
                    this.currentValue += (frame[8] & 0xff);
                    this.secondValue = this.currentValue;
                    refreshReadout((byte) 2, this.currentValue);
                    this.currentValue = (short) ((frame[15] & 0xff) * 256);
                    this.currentValue += (frame[16] & 0xff);
                    this.thirdValue = this.currentValue;
                    refreshReadout((byte) 3, this.currentValue);
                    this.currentValue = (short) ((frame[21] & 0xff) * 256);
                    this.currentValue += (frame[22] & 0xff);
                    this.eighthValue = this.currentValue;
                    refreshReadout((byte) 4, this.currentValue);
                    this.currentValue = (short) ((frame[9] & 0xff) * 256);
                    this.currentValue += (frame[10] & 0xff);
                    this.dutyCycle = this.currentValue;
                    this.currentValue = ((short) (256 * (frame[19] & 0xff))) + (frame[20] & 0xff);
                    this.fourthValue = this.currentValue;
                    refreshReadout((byte) 5, this.currentValue);
                    this.currentValue = (short) ((frame[23] & 0xff) * 256);
                    this.currentValue += (frame[24] & 0xff);
                    this.fifthValue = this.currentValue;
                    refreshReadout((byte) 0x34, this.currentValue);
                    this.currentValue = (short) ((frame[11] & 0xff) * 256);
                    this.currentValue += (frame[12] & 0xff);
                    this.colCount = this.currentValue;
                    refreshReadout((byte) 6, this.currentValue);
                    this.currentValue = (short) ((frame[13] & 0xff) * 256);
                    this.currentValue += (frame[14] & 0xff);
                    this.word13 = this.currentValue;
                    // Page words in bytes 25..34 are parsed only once eepSand has reached 50, so
                    // they are skipped while eepSand is still counting.
                    if (this.eepSand == 50) {
                        switch (this.requestStep) {
                            case 0:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.page0Word25 = this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.checksum = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[29] & 0xff))) + (frame[30] & 0xff);
                                this.page0Word29 = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[31] & 0xff))) + (frame[32] & 0xff);
                                this.page0Word31 = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[33] & 0xff))) + (frame[34] & 0xff);
                                this.page0Word33 = this.currentValue;
                                break;
                            case 1:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.page1Word25 = this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.page1Word27 = this.currentValue;
                                break;
                            case 2:
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                break;
                            case 3:
                                // Info texts, counterY and the DTC list update only while bt2Flag
                                // and holdFlag are both 0. In step 5, page5Word29 and page5Word31
                                // are stored either way.
                                if (this.bt2Flag == 0 && this.holdFlag == 0) {
                                    this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                    this.currentValue += (frame[26] & 0xff);
                                    this.info3Value = "" + this.currentValue;
                                    infoText3.setText(getString(R.string.info_3) + info3Value);
                                }
                                break;
                            case 4:
                                this.currentValue = (short) ((frame[33] & 0xff) * 256);
                                this.currentValue += (frame[34] & 0xff);
                                // The string parts are kept so that step 5 can join them with
                                // commas into one line.
                                this.infoPart1 = "0" + this.currentValue;
                                this.page4Word33 = this.currentValue;
                                break;
                            case 5:
                                this.currentValue = (short) ((frame[25] & 0xff) * 256);
                                this.currentValue += (frame[26] & 0xff);
                                this.infoPart2 = "0" + this.currentValue;
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                this.infoPart3 = "" + this.currentValue;
                                if (this.bt2Flag == 0 && this.holdFlag == 0) {
                                    infoText2.setText(getString(R.string.info_2) + infoPart1 + "," + infoPart2 + "," + infoPart3);
                                    this.currentValue = (short) ((frame[33] & 0xff) * 256);
                                    this.currentValue += (frame[34] & 0xff);
                                    this.counterY = this.currentValue;
                                    showDtcList();
                                }
                                this.currentValue = ((short) (256 * (frame[29] & 0xff))) + (frame[30] & 0xff);
                                this.page5Word29 = this.currentValue;
                                this.currentValue = ((short) (256 * (frame[31] & 0xff))) + (frame[32] & 0xff);
                                this.page5Word31 = this.currentValue;
                                break;
                            case 8:
                                // Idle offset is sent biased by 100
                                this.currentValue = (short) ((frame[27] & 0xff) * 256);
                                this.currentValue += (frame[28] & 0xff);
                                // The offset is biased by 100: raw 103 shows "+3", raw 100 shows
                                // "0", raw 97 shows "-3".
                                if (this.currentValue > 100) {
                                    this.currentValue -= 100;
                                    idleMeasureText.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "+" + this.currentValue);
                                } else if (this.currentValue >= 100) {
                                    idleMeasureText.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "0");
                                } else {
                                    this.currentValue = 100 - this.currentValue;
                                    idleMeasureText.setText(getString(R.string.idel_str) + " / " + getString(R.string.idel_str_auto) + "-" + this.currentValue);
                                }
                                break;
                        }
                    }
                    // This shows 50 once the floor sequence has completed.
                    indexText.setText(Integer.toString(this.eepFloor));
                    if (this.eepFloor <= 22) {
                        // Copy this floor's row of table data from the payload at offset 35
                        short offset = 0;
                        while (true) {
                            byte size = this.rowSize;
                            if (offset < size) {
                                // A row is 90 bytes taken from payload offsets 35..124, which ends
                                // exactly where the checksum begins. If rowSize or devStepRecPack
                                // change, 35 + rowSize must stay at or below frameLength - 2. Rows
                                // 0..22 fill 23*90 = 2070 bytes of dataBuffer.
                                dataBuffer[(this.eepFloor * size) + offset] = receivedData[offset + 35];
                                offset = (short) (offset + 1);
                            } else {
                                // The tables are rebuilt only after the last row, 22, has been
                                // stored.
                                if (this.eepFloor == 22) {
                                    populateValueTables();
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    // The row for the current floor has already been copied above, so advancing
                    // here points at the next row. Past 22 the floor parks at 50, and further 'v'
                    // frames keep it at 50.
                    if (this.lastCommand == 'v') {
                        byte floor = (byte) (this.eepFloor + 1);
                        this.eepFloor = floor;
                        this.floorReqCount = (byte) 0;
                        if (floor > 22) {
                            this.eepFloor = (byte) 50;
                        }
                    }
                    // This block runs before the 'u' block below, so a bt2Flag of 2 set there only
                    // takes effect on the next valid frame. It then moves to floor 7 and flag 3.
                    // The rows copied at floors 7 and 8 on the following 'v' frames reach floor 9,
                    // which rebuilds the tables and parks the floor at 50.
                    byte mode = this.bt2Flag;
                    if (mode == 1) {
                        if (this.eepFloor == 50) {
                            this.eepFloor = (byte) 0;
                            this.bt2Flag = (byte) 0;
                        }
                    } else if (mode == 2) {
                        this.eepFloor = (byte) 7;
                        this.bt2Flag = (byte) 3;
                    } else if (mode == 3) {
                        byte floor = this.eepFloor;
                        if (floor == 9) {
                            populateValueTables();
                            this.eepFloor = (byte) 50;
                            this.bt2Flag = (byte) 0;
                        }
                    }
                    // Each answered 'u' request advances eepSand. Past 22 it is parked at 50, and
                    // bt2Flag 2 starts the floor 7..8 reread.
                    if (this.lastCommand == 'u') {
                        byte sand = (byte) (this.eepSand + 1);
                        this.eepSand = sand;
                        this.sandReqCount = (byte) 0;
                        if (sand > 22) {
                            this.eepSand = (byte) 50;
                            this.bt2Flag = (byte) 2;
                        }
                    }
                    // Choose the next request step for the active screen
                    byte nextStep = (byte) (this.requestStep + 1);
                    this.requestStep = nextStep;
                    switch (this.screenId) {
                        case 0:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 1:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 2) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 2:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 3:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 4:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 5:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 6:
                            if (nextStep == 1) {
                                this.requestStep = (byte) 5;
                                break;
                            } else if (nextStep == 6) {
                                this.requestStep = (byte) 8;
                                break;
                            } else if (nextStep >= 9) {
                                this.requestStep = (byte) 0;
                                break;
                            }
                            break;
                        case 7:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 8:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 9:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        case 13:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 2;
                                break;
                            }
                            break;
                        case 15:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            } else if (nextStep == 1) {
                                this.requestStep = (byte) 4;
                                break;
                            }
                            break;
                        default:
                            if (nextStep > 5) {
                                this.requestStep = (byte) 0;
                                break;
                            }
                            break;
                    }
                    eep_stsText.setText("eep_sand:" + this.eepSand + "\neep_floor" + this.eepFloor);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Clears the running maximum in cycleCount along with errorCount.
     */
    private void resetCounters() {
        this.cycleCount = 0;
        this.errorCount = 0;
    }

    /**
     * Connects to deviceAddresses[deviceIndex] over an insecure RFCOMM socket, then restores the
     * view for the current screen.
     */
    private void connectDevice() {
        this.connectState = 0;
        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddresses[deviceIndex]);
        try {
            this.socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        try {
            this.socket.connect();
            this.connectPending = 0;
            this.connectFailed = 0;
        } catch (IOException iOException) {
            this.connectFailed = 1;
            // Failures 1-3 raise retryCount to 3. The fourth consecutive failure clears
            // connectPending. retryCount is cleared again in processPacket when a correctly sized
            // frame arrives.
            if (this.retryCount < 3) {
                this.retryCount = (byte) (this.retryCount + 1);
            } else {
                this.connectPending = 0;
            }
            iOException.printStackTrace();
        }
        // The screen's view is restored whether or not the connect succeeded. Screens other than 0
        // mark inSubScreen, and a screen id with no case leaves the content view unchanged.
        switch (this.screenId) {
            case 0:
                setContentView(this.initialView);
                return;
            case 1:
                this.inSubScreen = 1;
                setContentView(this.runDataView);
                return;
            case 2:
                this.inSubScreen = 1;
                this.viewMode = 1;
                setContentView(this.fuelView);
                return;
            case 3:
                this.inSubScreen = 1;
                this.viewMode = 3;
                setContentView(this.fuelTempView);
                return;
            case 4:
                this.inSubScreen = 1;
                this.viewMode = 4;
                setContentView(this.fuelVoltView);
                return;
            case 5:
                this.inSubScreen = 1;
                this.viewMode = 2;
                setContentView(this.ignView2);
                return;
            case 6:
                this.inSubScreen = 1;
                setContentView(this.idleView);
                return;
            case 7:
                this.inSubScreen = 1;
                setContentView(this.accView);
                return;
            case 8:
                this.inSubScreen = 1;
                setContentView(this.limitView);
                return;
            case 9:
                this.inSubScreen = 1;
                setContentView(this.afrView);
                return;
            case 15:
                this.inSubScreen = 1;
                this.viewMode = 5;
                setContentView(this.detailPanel);
                return;
            default:
                return;
        }
    }

}
