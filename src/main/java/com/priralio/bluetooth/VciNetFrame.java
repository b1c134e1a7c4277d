/*
 * Holds one VCI frame and converts it to and from the wire layout. That layout is direction, type,
 * a 2-byte little-endian length, the payload, then one checksum byte equal to the wrapping sum of
 * all earlier bytes.
 */
package com.priralio.bluetooth;

/**
 * 通讯协议帧结构定义
 */
public class VciNetFrame implements Cloneable
{
    public byte ucDirection = 0;// 发送方向
    public byte ucFrameType = 0; // 帧类型
    public int wParDataLen = 0; // 数据帧长度。
    public byte[] ucParData = new byte[2048];
    public byte ucChecksum = 0;

    public byte[] getUcData()
    {
        return ucParData;
    }

    public void setUcData(byte[] data)
    {
        // Copies a full 2048 bytes, so data must be at least that long.
        System.arraycopy(data, 0, ucParData, 0, ucParData.length);
    }

    public void copyData(VciNetFrame tmpFrame)
    {
        if (tmpFrame != null)
        {
            this.ucDirection = tmpFrame.ucDirection;
            this.ucFrameType = tmpFrame.ucFrameType;
            this.wParDataLen = tmpFrame.wParDataLen;
            this.ucChecksum = tmpFrame.ucChecksum;
            // Copies only the source's wParDataLen payload bytes.
            System.arraycopy(tmpFrame.ucParData, 0, ucParData, 0, wParDataLen);
        }
    }

    // 组帧：方向、类型、2字节小端长度、数据，最后一字节为累加校验和
   public int SetDataBuff(byte[] pBuff)
   {
      pBuff[0] = ucDirection;
      pBuff[1] = ucFrameType;
      pBuff[2] = (byte)(wParDataLen&0X000000FF);
      pBuff[3] = (byte)((wParDataLen&0X0000FF00)>>8);
      System.arraycopy(ucParData, 0, pBuff, 4, wParDataLen);
      // For example, B5 90 01 00 13 has sum 0x159, so the checksum is 0x59 and the length is 6;
      // pBuff needs 5 + wParDataLen bytes.
      int nLength = 1+4+wParDataLen;
      
      pBuff[nLength-1] = 0;
      for(int i = 0;i <nLength-1;i++)
      {
         pBuff[nLength-1] += pBuff[i];
      }
      ucChecksum = pBuff[nLength-1];
      return nLength;
   }
   
   // 解析帧并校验累加和
   public boolean ParseDataBuff(byte[] pBuff, int nLength)
   {
      ucDirection = pBuff[0];
      ucFrameType = pBuff[1];
      wParDataLen =  ((int)pBuff[3]) & 0x000000FF;
      wParDataLen *= 256;
      wParDataLen += ((int)pBuff[2]) & 0x000000FF;
      // An oversized length resets wParDataLen to 0 and rejects the frame.
      if (wParDataLen > ucParData.length || 4 + wParDataLen > pBuff.length)
      {
         wParDataLen = 0;
         return false;
      }
      System.arraycopy(pBuff, 4,ucParData,0,wParDataLen);
      ucChecksum = 0;
      // The sum runs over the caller's nLength, not wParDataLen.
      for(int i = 0;i <nLength-1;i++)
      {
         ucChecksum += pBuff[i];
      }
      
      if(ucChecksum == pBuff[nLength-1])
      {
         return  true;
      }
      else
      {
         return  false;
      }
   }
    
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        VciNetFrame copy = (VciNetFrame) super.clone();
        // The copy gets its own payload array.
        copy.ucParData = copy.getUcData().clone();
        return copy;
    }

}
