/*
 * Turns raw 16-bit PCM chunks into an AAC file. prepare opens the output stream and configures and
 * starts a MediaCodec encoder. encode feeds one chunk in, then drains the encoded frames that are
 * ready and writes each one after a 7-byte ADTS header. release stops the codec and closes the
 * stream. The codec and stream are fields set only by prepare, so callers must get true from
 * prepare, then call encode any number of times, then call release once.
 */
package com.caltavan.nn.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes PCM with MediaCodec into AAC and writes each frame, prefixed by a 7-byte ADTS header, to
 * outputFile. prepare must return true before encode or release, which use codec and outputStream
 * without null checks.
 */
@TargetApi(16)
public class AacEncoder {
    private MediaCodec codec;	// 编码器
    private BufferedOutputStream outputStream;	// 输出流
    File outputFile;			// 输出文件
    int sampleRate = 44100;  // 采样率
    int bitRate = 64000;    //  比特率
    int channelCount = 1; // 声道数量
    int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC; // AAC LC
    private String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    public AacEncoder(File file) {
        this.outputFile = file;
    }

    // 参数配置需要与writeAdtsHeader一致
    public boolean prepare() {
        try {
            // A failure at any step below is only printed and becomes a false return, so callers
            // must check the result before encoding.
            ensureFileExists(outputFile);
            // 初始化输出流
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            codec = MediaCodec.createEncoderByType(mimeType);
            MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate,channelCount);
            // 设置所使用的AAC配置
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,profile);
            // 比特率
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            codec.configure(format, null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            Log.i("AudioEncoder", "prepare()");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void release() {
        try {
            // The codec is shut down before the stream is flushed and closed. All four steps share
            // one try, so an exception in an earlier step skips the later ones.
            codec.stop();
            codec.release();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 编码一段PCM数据，并以带ADTS头的AAC帧写入输出文件
     *
     * @param data PCM数据 采用pcm_s16le编码
     */
    public synchronized void encode(byte[] data) {
        Log.i("AudioEncoder", data.length + "");
        try {
            // A timeout of -1 blocks until the codec frees an input buffer. The whole chunk must
            // fit in that buffer, otherwise put throws and the catch below drops the chunk.
            int inputBufferIndex = codec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);
                codec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A timeout of 0 only collects frames that are already finished, so output can trail
            // input by one call or more. Any negative result, such as a format-change notice, ends
            // the loop.
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferIndex >= 0) {
                // 有效大小
                int outBitsSize = bufferInfo.size;
                // 包括ADTS的总长度
                int outPacketSize = bufferInfo.size + 7;
                ByteBuffer outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + outBitsSize);

                // Example: a 371-byte frame gives a 378-byte packet, with the header in bytes 0 to
                // 6 and the frame copied into bytes 7 to 377.
                byte[] outData = new byte[outPacketSize];
                // 填入数据头
                writeAdtsHeader(outData, outPacketSize);
                // 填入AAC数据
                outputBuffer.get(outData, 7, outBitsSize);
                // 移动指针
                outputBuffer.position(bufferInfo.offset);
                outputStream.write(outData, 0, outData.length);
                codec.releaseOutputBuffer(outputBufferIndex, false);

                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

                Log.i("AudioEncoder", outData.length + " bytes written");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * 写入7字节的ADTS头
     *
     * @param packet    输出数据
     * @param packetLen 包括ADTS头的总长度
     */
    private void writeAdtsHeader(byte[] packet, int packetLen) {
        int profile = this.profile; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = this.channelCount; // 声道数
        // fill in ADTS data
        packet[0] = (byte) 0xFF;    //same syncword
        packet[1] = (byte) 0xF9;
        // Fields are added rather than OR-ed, which works only while each value fits its bit
        // width. packetLen takes 13 bits: its top two bits go in byte 3, bits 3 to 10 in byte 4,
        // and its low three bits in the top of byte 5. For 378 this gives 0, 47 and 64 + 0x1F =
        // 95, and a length above 8191 does not fit.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2)); // profile + 采样率索引 + 声道高位
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));  // 声道低两位 + 帧长度高两位
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
    private void ensureFileExists(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
