package app.quiz;

import java.util.UUID;

public final class CompletedQuestion {
   public final String deviceId;
   public long id;
   public final int number;
   public final int questionId;
   public long startTime;
   public final String text;
   public long questionTime;
   public String uniqueId;
   public String uuid;

   public CompletedQuestion(long questionTime, long startTime, int questionId, int number, String text, String deviceId) {
      this.questionTime = questionTime;
      this.startTime = startTime;
      this.questionId = questionId;
      this.number = number;
      this.text = text;
      // A null device id throws NullPointerException here, because the dashes are stripped before
      // anything else.
      this.deviceId = deviceId.replace("-", "");
      // Id made of the device id without dashes followed by the start time, kept as text so
      // letters and long digit runs survive.
      this.uniqueId = deviceId.replace("-", "") + startTime;
      // A fresh random UUID is made on every construction; loaders replace it with the stored
      // value.
      this.uuid = UUID.randomUUID().toString();
   }
}
