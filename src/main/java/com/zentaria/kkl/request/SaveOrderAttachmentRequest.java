/*
 * Defines one proto3 message type with four text fields and two repeated lists of
 * AttachmentMessage, plus the immutable message class, its mutable Builder, a wire parser and the
 * file descriptor used for reflection. Callers fill a Builder through its setters and list
 * methods, and buildPartial hands the Builder's current values to a new message by reference
 * rather than by deep copy. Incoming bytes take the other path: PARSER runs the message's stream
 * constructor, which reads tag after tag into a default-initialized instance. writeTo and
 * getSerializedSize encode the message back, leaving out empty strings. The outer class's static
 * initializer must finish first, because getDescriptor and the reflection accessor table on both
 * the message and the Builder read the descriptors it sets.
 */
package com.zentaria.kkl.request;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the file-level descriptor and the single message type. The private constructor keeps the
 * class from being instantiated. Its static initializer must run before any descriptor or
 * accessor-table lookup on the message, and the JVM runs it on the first such access.
 */
public final class SaveOrderAttachmentRequest {
  private SaveOrderAttachmentRequest() {}
  /**
   * The body is empty, so calling this adds nothing to the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Casts the full registry to its lite supertype and delegates to the other overload, so both
   * overloads have the same empty effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view that both the immutable message and its Builder implement, so code that only
   * reads can accept either one. Each string field can be read as a decoded String or as its UTF-8
   * ByteString. Each repeated list can be read as a whole list, by index, by count, or as
   * OrBuilder views.
   */
  public interface SaveOrderAttachmentMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:SaveOrderAttachmentMessage)
      MessageOrBuilder {

    /**
     * <code>string sessionNo = 1;</code>
     */
    String getSessionNo();
    /**
     * <code>string sessionNo = 1;</code>
     */
    ByteString
        getSessionNoBytes();

    /**
     * <code>string orderId = 2;</code>
     */
    String getOrderId();
    /**
     * <code>string orderId = 2;</code>
     */
    ByteString
        getOrderIdBytes();

    /**
     * <code>string userId = 3;</code>
     */
    String getUserId();
    /**
     * <code>string userId = 3;</code>
     */
    ByteString
        getUserIdBytes();

    /**
     * <code>string version = 4;</code>
     */
    String getVersion();
    /**
     * <code>string version = 4;</code>
     */
    ByteString
        getVersionBytes();

    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    java.util.List<AttachmentRequest.AttachmentMessage> 
        getNewAttachmentListList();
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    AttachmentRequest.AttachmentMessage getNewAttachmentList(int index);
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    int getNewAttachmentListCount();
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    java.util.List<? extends AttachmentRequest.AttachmentMessageOrBuilder> 
        getNewAttachmentListOrBuilderList();
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    AttachmentRequest.AttachmentMessageOrBuilder getNewAttachmentListOrBuilder(
        int index);

    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    java.util.List<AttachmentRequest.AttachmentMessage> 
        getOldAttachmentListList();
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    AttachmentRequest.AttachmentMessage getOldAttachmentList(int index);
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    int getOldAttachmentListCount();
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    java.util.List<? extends AttachmentRequest.AttachmentMessageOrBuilder> 
        getOldAttachmentListOrBuilderList();
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    AttachmentRequest.AttachmentMessageOrBuilder getOldAttachmentListOrBuilder(
        int index);
  }
  /**
   * <pre>
   * SaveOrder请求
   * </pre>
   *
   * Protobuf type {@code SaveOrderAttachmentMessage}
   */
  public  static final class SaveOrderAttachmentMessage extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:SaveOrderAttachmentMessage)
      SaveOrderAttachmentMessageOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use SaveOrderAttachmentMessage.newBuilder() to construct.
    private SaveOrderAttachmentMessage(GeneratedMessageV3.Builder<?> builder) {
      // The field values are not set here: Builder.buildPartial writes them straight into the new
      // instance's private fields after this constructor returns.
      super(builder);
    }
    /**
     * Starts every field at its proto3 default: empty strings and the shared immutable empty list.
     * Both DEFAULT_INSTANCE and the parsing constructor start from this state, so a field that
     * never appears in the input keeps this value.
     */
    private SaveOrderAttachmentMessage() {
      sessionNo_ = "";
      orderId_ = "";
      userId_ = "";
      version_ = "";
      newAttachmentList_ = Collections.emptyList();
      oldAttachmentList_ = Collections.emptyList();
    }

    /**
     * Always returns the empty default set. The parsing constructor skips tags it does not
     * recognise instead of recording them, so this message keeps no unknown data to report.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Parsing constructor reached only through PARSER. It starts from the defaults and reads tags
     * until the input ends. A field missing from the bytes keeps its default, and a string field
     * that appears twice keeps the last value read.
     */
    private SaveOrderAttachmentMessage(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      // Local flags that record which repeated lists were swapped for a fresh ArrayList during
      // this parse: 0x10 for newAttachmentList and 0x20 for oldAttachmentList. The finally block
      // uses them to freeze only the lists that were actually allocated.
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          // Each tag is (field number << 3) | wire type. readTag returns 0 once the input is used
          // up, which the next case treats as the end.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Unrecognised tags are skipped. skipField returns false on an end-group tag, and that
            // also ends this message.
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            // 10 = (1 << 3) | 2, which is field 1 with the length-delimited wire type.
            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
            // InvalidProtocolBufferException, so the string fields always hold decodable text.
            case 10: {
              String s = input.readStringRequireUtf8();

              sessionNo_ = s;
              break;
            }
            // 18 = (2 << 3) | 2, which is the orderId field.
            case 18: {
              String s = input.readStringRequireUtf8();

              orderId_ = s;
              break;
            }
            // 26 = (3 << 3) | 2, which is the userId field.
            case 26: {
              String s = input.readStringRequireUtf8();

              userId_ = s;
              break;
            }
            // 34 = (4 << 3) | 2, which is the version field.
            case 34: {
              String s = input.readStringRequireUtf8();

              version_ = s;
              break;
            }
            // 42 = (5 << 3) | 2. On the first element, the shared empty list is replaced by an
            // ArrayList and bit 0x10 is set, so later elements append to that same list. Each
            // element is a nested AttachmentMessage parsed with the same extension registry.
            case 42: {
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                newAttachmentList_ = new ArrayList<AttachmentRequest.AttachmentMessage>();
                mutable_bitField0_ |= 0x00000010;
              }
              newAttachmentList_.add(
                  input.readMessage(AttachmentRequest.AttachmentMessage.parser(), extensionRegistry));
              break;
            }
            // 50 = (6 << 3) | 2. Same handling as field 5, using bit 0x20 and oldAttachmentList_.
            case 50: {
              if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                oldAttachmentList_ = new ArrayList<AttachmentRequest.AttachmentMessage>();
                mutable_bitField0_ |= 0x00000020;
              }
              oldAttachmentList_.add(
                  input.readMessage(AttachmentRequest.AttachmentMessage.parser(), extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so callers such as
        // Builder.mergeFrom can still recover the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are wrapped here, so this constructor throws only
        // InvalidProtocolBufferException, which still carries the partial message.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so a partial message handed out through
        // setUnfinishedMessage already holds unmodifiable lists. A list that was never allocated
        // stays the shared empty list.
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          newAttachmentList_ = Collections.unmodifiableList(newAttachmentList_);
        }
        if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
          oldAttachmentList_ = Collections.unmodifiableList(oldAttachmentList_);
        }
        // Called last, after both repeated lists are frozen.
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the message descriptor stored on the outer class. Reading that static field runs the
     * outer class's static initializer first if it has not run yet.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return SaveOrderAttachmentRequest.internal_static_SaveOrderAttachmentMessage_descriptor;
    }

    /**
     * Table used by reflection-based methods such as getField and setField.
     * ensureFieldAccessorsInitialized binds the property names, in descriptor field order, to
     * methods on this class and its Builder the first time it is called.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return SaveOrderAttachmentRequest.internal_static_SaveOrderAttachmentMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SaveOrderAttachmentMessage.class, Builder.class);
    }

    private int bitField0_;
    /**
     * Wire field number of sessionNo. hashCode also mixes it in just before the field's value.
     */
    public static final int SESSIONNO_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString. Parsing stores a String, and getSessionNoBytes
     * may later swap in the encoded form. It is volatile, so a converted value written by one
     * accessor becomes visible to other threads as one complete reference.
     */
    private volatile Object sessionNo_;
    /**
     * <code>string sessionNo = 1;</code>
     */
    public String getSessionNo() {
      // Decodes a stored ByteString once and caches the resulting String back into the field, so
      // later calls return it directly without decoding again.
      Object ref = sessionNo_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionNo_ = s;
        return s;
      }
    }
    /**
     * <code>string sessionNo = 1;</code>
     */
    public ByteString
        getSessionNoBytes() {
      // Mirror of getSessionNo: it encodes a String once and caches the ByteString. writeTo and
      // getSerializedSize reach this method through their isEmpty checks, so encoding happens at
      // most once per message.
      Object ref = sessionNo_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionNo_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ORDERID_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString caching as sessionNo_, with each getter converting and
     * storing its own form.
     */
    private volatile Object orderId_;
    /**
     * <code>string orderId = 2;</code>
     */
    public String getOrderId() {
      Object ref = orderId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        orderId_ = s;
        return s;
      }
    }
    /**
     * <code>string orderId = 2;</code>
     */
    public ByteString
        getOrderIdBytes() {
      // On the first call this encodes the cached String and replaces it with the bytes; after
      // that the bytes are returned as they are.
      Object ref = orderId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        orderId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int USERID_FIELD_NUMBER = 3;
    /**
     * Same caching scheme as the other string fields. An empty value here is the proto3 default
     * and is never written to the wire.
     */
    private volatile Object userId_;
    /**
     * <code>string userId = 3;</code>
     */
    public String getUserId() {
      Object ref = userId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        userId_ = s;
        return s;
      }
    }
    /**
     * <code>string userId = 3;</code>
     */
    public ByteString
        getUserIdBytes() {
      Object ref = userId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int VERSION_FIELD_NUMBER = 4;
    /**
     * Same caching scheme as sessionNo_. getVersion and getVersionBytes may each replace the
     * stored form, but the text they represent does not change.
     */
    private volatile Object version_;
    /**
     * <code>string version = 4;</code>
     */
    public String getVersion() {
      Object ref = version_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        version_ = s;
        return s;
      }
    }
    /**
     * <code>string version = 4;</code>
     */
    public ByteString
        getVersionBytes() {
      Object ref = version_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        version_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int NEWATTACHMENTLIST_FIELD_NUMBER = 5;
    /**
     * The getters below return this list itself, with no copy. It comes from the parsing
     * constructor, which wraps it as unmodifiable, from the shared empty list, or from
     * Builder.buildPartial.
     */
    private List<AttachmentRequest.AttachmentMessage> newAttachmentList_;
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    public List<AttachmentRequest.AttachmentMessage> getNewAttachmentListList() {
      return newAttachmentList_;
    }
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    public List<? extends AttachmentRequest.AttachmentMessageOrBuilder> 
        getNewAttachmentListOrBuilderList() {
      // Returns the same list typed as OrBuilder views. This works because every AttachmentMessage
      // also implements its OrBuilder interface.
      return newAttachmentList_;
    }
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    public int getNewAttachmentListCount() {
      return newAttachmentList_.size();
    }
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    public AttachmentRequest.AttachmentMessage getNewAttachmentList(int index) {
      // Throws IndexOutOfBoundsException for any index outside 0 to count minus 1, as List.get
      // does.
      return newAttachmentList_.get(index);
    }
    /**
     * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
     */
    public AttachmentRequest.AttachmentMessageOrBuilder getNewAttachmentListOrBuilder(
        int index) {
      return newAttachmentList_.get(index);
    }

    public static final int OLDATTACHMENTLIST_FIELD_NUMBER = 6;
    /**
     * Second repeated list of the same element type. It follows the same rules as
     * newAttachmentList_ and is encoded as field 6.
     */
    private List<AttachmentRequest.AttachmentMessage> oldAttachmentList_;
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    public List<AttachmentRequest.AttachmentMessage> getOldAttachmentListList() {
      return oldAttachmentList_;
    }
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    public List<? extends AttachmentRequest.AttachmentMessageOrBuilder> 
        getOldAttachmentListOrBuilderList() {
      return oldAttachmentList_;
    }
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    public int getOldAttachmentListCount() {
      return oldAttachmentList_.size();
    }
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    public AttachmentRequest.AttachmentMessage getOldAttachmentList(int index) {
      return oldAttachmentList_.get(index);
    }
    /**
     * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
     */
    public AttachmentRequest.AttachmentMessageOrBuilder getOldAttachmentListOrBuilder(
        int index) {
      // Same element as getOldAttachmentList(index), returned through its read-only interface
      // type.
      return oldAttachmentList_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means not.
     * There are no required fields, so the first call always stores 1 and returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order. Empty strings are left out because proto3 treats them
     * as the default, so an all-default message writes zero bytes. Each list element is written as
     * its own length-delimited entry for field 5 or 6, in list order.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // getSessionNoBytes caches the encoded bytes in sessionNo_, so the writeString call that
      // follows receives those bytes and does not encode the text again.
      if (!getSessionNoBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, sessionNo_);
      }
      if (!getOrderIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, orderId_);
      }
      if (!getUserIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, userId_);
      }
      if (!getVersionBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 4, version_);
      }
      // Each element goes out as tag, length prefix and then the element's own encoding. An empty
      // list writes nothing at all.
      for (int i = 0; i < newAttachmentList_.size(); i++) {
        output.writeMessage(5, newAttachmentList_.get(i));
      }
      for (int i = 0; i < oldAttachmentList_.size(); i++) {
        output.writeMessage(6, oldAttachmentList_.get(i));
      }
    }

    /**
     * Memoized in memoizedSize, where -1 means not yet computed. Caching is valid because the
     * fields do not change after construction. Example: with only sessionNo = "ab" set, the size
     * is 1 tag byte + 1 length byte + 2 data bytes = 4. An empty message gives 0.
     */
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getSessionNoBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(1, sessionNo_);
      }
      if (!getOrderIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(2, orderId_);
      }
      if (!getUserIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(3, userId_);
      }
      if (!getVersionBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(4, version_);
      }
      // computeMessageSize counts the tag, the varint length prefix and the nested message's own
      // serialized size for each element.
      for (int i = 0; i < newAttachmentList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(5, newAttachmentList_.get(i));
      }
      for (int i = 0; i < oldAttachmentList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(6, oldAttachmentList_.get(i));
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares field values, not identity or byte form. Strings are compared by their decoded text
     * and lists element by element in order. An object of any other type falls back to the
     * superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof SaveOrderAttachmentMessage)) {
        return super.equals(obj);
      }
      SaveOrderAttachmentMessage other = (SaveOrderAttachmentMessage) obj;

      // result is chained through &&, so the first mismatch skips the remaining getters.
      boolean result = true;
      result = result && getSessionNo()
          .equals(other.getSessionNo());
      result = result && getOrderId()
          .equals(other.getOrderId());
      result = result && getUserId()
          .equals(other.getUserId());
      result = result && getVersion()
          .equals(other.getVersion());
      result = result && getNewAttachmentListList()
          .equals(other.getNewAttachmentListList());
      result = result && getOldAttachmentListList()
          .equals(other.getOldAttachmentListList());
      return result;
    }

    /**
     * Cached in memoizedHashCode, where 0 means not yet computed, so a hash that really comes out
     * as 0 is recomputed on every call. Each field mixes in its number and then its value, so
     * equal text in two different fields changes the hash differently. Lists are mixed in only
     * when they are non-empty.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Worked example: starting from 41, the descriptor step gives 19 × 41 + d = 779 + d, where d
      // is the descriptor's hash. Each field then multiplies by 37 and adds its number, and then
      // multiplies by 53 and adds its value's hash. int overflow wraps around without error.
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + SESSIONNO_FIELD_NUMBER;
      hash = (53 * hash) + getSessionNo().hashCode();
      hash = (37 * hash) + ORDERID_FIELD_NUMBER;
      hash = (53 * hash) + getOrderId().hashCode();
      hash = (37 * hash) + USERID_FIELD_NUMBER;
      hash = (53 * hash) + getUserId().hashCode();
      hash = (37 * hash) + VERSION_FIELD_NUMBER;
      hash = (53 * hash) + getVersion().hashCode();
      if (getNewAttachmentListCount() > 0) {
        hash = (37 * hash) + NEWATTACHMENTLIST_FIELD_NUMBER;
        hash = (53 * hash) + getNewAttachmentListList().hashCode();
      }
      if (getOldAttachmentListCount() > 0) {
        hash = (37 * hash) + OLDATTACHMENTLIST_FIELD_NUMBER;
        hash = (53 * hash) + getOldAttachmentListList().hashCode();
      }
      // unknownFields is the inherited field; it is mixed in last with factor 29.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom variant goes through PARSER, which builds the message with the stream
     * constructor. The ByteString and byte[] forms throw InvalidProtocolBufferException on
     * malformed data.
     */
    public static SaveOrderAttachmentMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SaveOrderAttachmentMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SaveOrderAttachmentMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SaveOrderAttachmentMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The InputStream forms use parseWithIOException, so a failure in the underlying stream
     * reaches the caller as an IOException rather than being wrapped.
     */
    public static SaveOrderAttachmentMessage parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static SaveOrderAttachmentMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from one stream. Returns null when the stream is already at its end.
     */
    public static SaveOrderAttachmentMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static SaveOrderAttachmentMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream the caller already holds, which lets it be shared with other
     * reads.
     */
    public static SaveOrderAttachmentMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static SaveOrderAttachmentMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from DEFAULT_INSTANCE.toBuilder(), which returns a fresh empty Builder without
     * running a merge.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype into a fresh Builder through the typed mergeFrom. Empty strings in
     * prototype are not copied, and its lists are shared until the Builder first changes them.
     */
    public static Builder newBuilder(SaveOrderAttachmentMessage prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has no non-default value to copy, so for it the merge is skipped.
     */
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested inside another message's builder. The parent link lets
     * changes in this builder be reported upward through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * <pre>
     * SaveOrder请求
     * </pre>
     *
     * Protobuf type {@code SaveOrderAttachmentMessage}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:SaveOrderAttachmentMessage)
        SaveOrderAttachmentMessageOrBuilder {
      /**
       * Returns the same descriptor as the message's getDescriptor, and also forces the outer
       * class's initialization on first use.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return SaveOrderAttachmentRequest.internal_static_SaveOrderAttachmentMessage_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SaveOrderAttachmentRequest.internal_static_SaveOrderAttachmentMessage_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SaveOrderAttachmentMessage.class, Builder.class);
      }

      /**
       * Mutable counterpart of the message. Each repeated list lives either in a plain list with a
       * flag bit (0x10 or 0x20) that says whether the list is a private ArrayList, or, once a
       * nested builder is requested, inside a RepeatedFieldBuilderV3 that takes the list over.
       * Every list method branches on which of the two is active.
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library's alwaysUseFieldBuilders switch is on, both list field builders are
       * created up front, so only their branches are used from the start.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          getNewAttachmentListFieldBuilder();
          getOldAttachmentListFieldBuilder();
        }
      }
      /**
       * Resets every field to its default. Strings become empty. A plain list goes back to the
       * shared empty list with its mutable bit cleared. An active field builder is emptied but
       * kept in place.
       */
      public Builder clear() {
        super.clear();
        sessionNo_ = "";

        orderId_ = "";

        userId_ = "";

        version_ = "";

        if (newAttachmentListBuilder_ == null) {
          newAttachmentList_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
        } else {
          newAttachmentListBuilder_.clear();
        }
        if (oldAttachmentListBuilder_ == null) {
          oldAttachmentList_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000020);
        } else {
          oldAttachmentListBuilder_.clear();
        }
        return this;
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return SaveOrderAttachmentRequest.internal_static_SaveOrderAttachmentMessage_descriptor;
      }

      public SaveOrderAttachmentMessage getDefaultInstanceForType() {
        return SaveOrderAttachmentMessage.getDefaultInstance();
      }

      /**
       * isInitialized on the message always returns true, so build never throws here and returns
       * the same result buildPartial would.
       */
      public SaveOrderAttachmentMessage build() {
        SaveOrderAttachmentMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Hands the Builder's current values to a new message without copying the elements. A plain
       * list is wrapped as unmodifiable and its mutable bit is cleared, so the next edit through
       * this Builder copies into a new ArrayList instead of changing the list the message now
       * holds.
       */
      public SaveOrderAttachmentMessage buildPartial() {
        SaveOrderAttachmentMessage result = new SaveOrderAttachmentMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Strings are shared as they are, whether String or ByteString, since both types are
        // immutable.
        result.sessionNo_ = sessionNo_;
        result.orderId_ = orderId_;
        result.userId_ = userId_;
        result.version_ = version_;
        if (newAttachmentListBuilder_ == null) {
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            newAttachmentList_ = Collections.unmodifiableList(newAttachmentList_);
            bitField0_ = (bitField0_ & ~0x00000010);
          }
          result.newAttachmentList_ = newAttachmentList_;
        } else {
          // With a field builder active, its build() produces the list the message receives,
          // building any nested element Builders along the way.
          result.newAttachmentList_ = newAttachmentListBuilder_.build();
        }
        if (oldAttachmentListBuilder_ == null) {
          if (((bitField0_ & 0x00000020) == 0x00000020)) {
            oldAttachmentList_ = Collections.unmodifiableList(oldAttachmentList_);
            bitField0_ = (bitField0_ & ~0x00000020);
          }
          result.oldAttachmentList_ = oldAttachmentList_;
        } else {
          result.oldAttachmentList_ = oldAttachmentListBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder clone() {
        return (Builder) super.clone();
      }
      /**
       * These reflection-based methods only narrow the return type to Builder, so chained calls
       * keep this type. The superclass does the work through the accessor table.
       */
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.setField(field, value);
      }
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return (Builder) super.clearField(field);
      }
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return (Builder) super.clearOneof(oneof);
      }
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return (Builder) super.setRepeatedField(field, index, value);
      }
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.addRepeatedField(field, value);
      }
      /**
       * Uses the typed field-by-field merge when other is this message type. Any other Message
       * goes through the superclass's reflection-based merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof SaveOrderAttachmentMessage) {
          return mergeFrom((SaveOrderAttachmentMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merge rules: merging the default instance does nothing. Each non-empty string in other
       * overwrites this Builder's value, while empty strings leave it unchanged. List elements are
       * appended after the existing ones. Example: if this Builder holds newAttachmentList [A] and
       * other holds [B, C], the result is [A, B, C].
       */
      public Builder mergeFrom(SaveOrderAttachmentMessage other) {
        if (other == SaveOrderAttachmentMessage.getDefaultInstance()) return this;
        if (!other.getSessionNo().isEmpty()) {
          sessionNo_ = other.sessionNo_;
          onChanged();
        }
        if (!other.getOrderId().isEmpty()) {
          orderId_ = other.orderId_;
          onChanged();
        }
        if (!other.getUserId().isEmpty()) {
          userId_ = other.userId_;
          onChanged();
        }
        if (!other.getVersion().isEmpty()) {
          version_ = other.version_;
          onChanged();
        }
        if (newAttachmentListBuilder_ == null) {
          // When this Builder's list is empty, other's list is adopted by reference rather than
          // copied, and the mutable bit is cleared. A later edit then copies the list first, so
          // other is never changed.
          if (!other.newAttachmentList_.isEmpty()) {
            if (newAttachmentList_.isEmpty()) {
              newAttachmentList_ = other.newAttachmentList_;
              bitField0_ = (bitField0_ & ~0x00000010);
            } else {
              // Copies into a private ArrayList first if the current list might be shared, and
              // then appends other's elements in their order.
              ensureNewAttachmentListIsMutable();
              newAttachmentList_.addAll(other.newAttachmentList_);
            }
            onChanged();
          }
        } else {
          // If a field builder is active but still empty, it is disposed and other's list is
          // adopted directly as above. The field builder is recreated only when
          // alwaysUseFieldBuilders requires it.
          if (!other.newAttachmentList_.isEmpty()) {
            if (newAttachmentListBuilder_.isEmpty()) {
              newAttachmentListBuilder_.dispose();
              newAttachmentListBuilder_ = null;
              newAttachmentList_ = other.newAttachmentList_;
              bitField0_ = (bitField0_ & ~0x00000010);
              newAttachmentListBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getNewAttachmentListFieldBuilder() : null;
            } else {
              newAttachmentListBuilder_.addAllMessages(other.newAttachmentList_);
            }
          }
        }
        // Same adopt-or-append logic for oldAttachmentList, using bit 0x20.
        if (oldAttachmentListBuilder_ == null) {
          if (!other.oldAttachmentList_.isEmpty()) {
            if (oldAttachmentList_.isEmpty()) {
              oldAttachmentList_ = other.oldAttachmentList_;
              bitField0_ = (bitField0_ & ~0x00000020);
            } else {
              ensureOldAttachmentListIsMutable();
              oldAttachmentList_.addAll(other.oldAttachmentList_);
            }
            onChanged();
          }
        } else {
          if (!other.oldAttachmentList_.isEmpty()) {
            if (oldAttachmentListBuilder_.isEmpty()) {
              oldAttachmentListBuilder_.dispose();
              oldAttachmentListBuilder_ = null;
              oldAttachmentList_ = other.oldAttachmentList_;
              bitField0_ = (bitField0_ & ~0x00000020);
              oldAttachmentListBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getOldAttachmentListFieldBuilder() : null;
            } else {
              oldAttachmentListBuilder_.addAllMessages(other.oldAttachmentList_);
            }
          }
        }
        // This final onChanged runs even when nothing was merged, for example when other has only
        // empty fields.
        onChanged();
        return this;
      }

      /**
       * The message has no required fields, so the Builder always counts as initialized.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a complete message first and then merges it, so fields from the stream follow the
       * typed mergeFrom rules: strings overwrite only when non-empty, and list elements append. On
       * a parse error, the partly read message is still merged in the finally block before the
       * error is rethrown. unwrapIOException gives back the underlying IOException when there was
       * one.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        SaveOrderAttachmentMessage parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SaveOrderAttachmentMessage) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x10 set means newAttachmentList_ is a private ArrayList that this Builder may change
       * in place; bit 0x20 means the same for oldAttachmentList_. A bit is cleared whenever its
       * list may be shared with a built message or with another message.
       */
      private int bitField0_;

      /**
       * Same String-or-ByteString scheme as in the message, except that this field is not
       * volatile.
       */
      private Object sessionNo_ = "";
      /**
       * <code>string sessionNo = 1;</code>
       */
      public String getSessionNo() {
        Object ref = sessionNo_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionNo_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string sessionNo = 1;</code>
       */
      public ByteString
          getSessionNoBytes() {
        Object ref = sessionNo_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionNo_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string sessionNo = 1;</code>
       */
      public Builder setSessionNo(
          String value) {
        // null is rejected with NullPointerException. An empty string is accepted and is then left
        // out when the message is written.
        if (value == null) {
    throw new NullPointerException();
  }
  
        sessionNo_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string sessionNo = 1;</code>
       */
      public Builder clearSessionNo() {
        
        // Resets from the default instance, whose value is the empty string.
        sessionNo_ = getDefaultInstance().getSessionNo();
        onChanged();
        return this;
      }
      /**
       * <code>string sessionNo = 1;</code>
       */
      public Builder setSessionNoBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException, so getSessionNo can
  // always decode what is stored.
  checkByteStringIsUtf8(value);
        
        sessionNo_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds orderId as a String or a ByteString, converting lazily like sessionNo_.
       */
      private Object orderId_ = "";
      /**
       * <code>string orderId = 2;</code>
       */
      public String getOrderId() {
        Object ref = orderId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          orderId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string orderId = 2;</code>
       */
      public ByteString
          getOrderIdBytes() {
        Object ref = orderId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          orderId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string orderId = 2;</code>
       */
      public Builder setOrderId(
          String value) {
        // Same null check as setSessionNo. The empty string is allowed and means the field is
        // unset on the wire.
        if (value == null) {
    throw new NullPointerException();
  }
  
        orderId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string orderId = 2;</code>
       */
      public Builder clearOrderId() {
        
        orderId_ = getDefaultInstance().getOrderId();
        onChanged();
        return this;
      }
      /**
       * <code>string orderId = 2;</code>
       */
      public Builder setOrderIdBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before storing them, so a later getOrderId call decodes
  // without loss.
  checkByteStringIsUtf8(value);
        
        orderId_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds userId as a String or a ByteString, converting lazily like the other string fields.
       */
      private Object userId_ = "";
      /**
       * <code>string userId = 3;</code>
       */
      public String getUserId() {
        Object ref = userId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          userId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string userId = 3;</code>
       */
      public ByteString
          getUserIdBytes() {
        Object ref = userId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          userId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string userId = 3;</code>
       */
      public Builder setUserId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        userId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string userId = 3;</code>
       */
      public Builder clearUserId() {
        
        userId_ = getDefaultInstance().getUserId();
        onChanged();
        return this;
      }
      /**
       * <code>string userId = 3;</code>
       */
      public Builder setUserIdBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException before the value is
  // stored.
  checkByteStringIsUtf8(value);
        
        userId_ = value;
        onChanged();
        return this;
      }

      /**
       * Holds version as a String or a ByteString, converting lazily like the other string fields.
       */
      private Object version_ = "";
      /**
       * <code>string version = 4;</code>
       */
      public String getVersion() {
        Object ref = version_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          version_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string version = 4;</code>
       */
      public ByteString
          getVersionBytes() {
        Object ref = version_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          version_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string version = 4;</code>
       */
      public Builder setVersion(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        version_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string version = 4;</code>
       */
      public Builder clearVersion() {
        
        version_ = getDefaultInstance().getVersion();
        onChanged();
        return this;
      }
      /**
       * <code>string version = 4;</code>
       */
      public Builder setVersionBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException before the value is
  // stored.
  checkByteStringIsUtf8(value);
        
        version_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared immutable empty list with bit 0x10 clear. It is set to null once
       * getNewAttachmentListFieldBuilder takes over, and from then on only
       * newAttachmentListBuilder_ is used.
       */
      private List<AttachmentRequest.AttachmentMessage> newAttachmentList_ =
        Collections.emptyList();
      /**
       * Copy-on-write step. If bit 0x10 is clear, the current list may be shared or unmodifiable,
       * so its elements are copied into a new ArrayList and the bit is set. Later calls do nothing
       * until buildPartial, clear or mergeFrom clears the bit again.
       */
      private void ensureNewAttachmentListIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          newAttachmentList_ = new ArrayList<AttachmentRequest.AttachmentMessage>(newAttachmentList_);
          bitField0_ |= 0x00000010;
         }
      }

      /**
       * Null until a nested Builder view is requested or alwaysUseFieldBuilders is on. While it is
       * non-null, it owns the list's elements.
       */
      private RepeatedFieldBuilderV3<
          AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder> newAttachmentListBuilder_;

      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public List<AttachmentRequest.AttachmentMessage> getNewAttachmentListList() {
        // In plain-list mode this returns an unmodifiable view, not a copy. While the list is
        // already private, edits made through this Builder show through a view taken earlier.
        if (newAttachmentListBuilder_ == null) {
          return Collections.unmodifiableList(newAttachmentList_);
        } else {
          return newAttachmentListBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public int getNewAttachmentListCount() {
        if (newAttachmentListBuilder_ == null) {
          return newAttachmentList_.size();
        } else {
          return newAttachmentListBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public AttachmentRequest.AttachmentMessage getNewAttachmentList(int index) {
        if (newAttachmentListBuilder_ == null) {
          return newAttachmentList_.get(index);
        } else {
          return newAttachmentListBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder setNewAttachmentList(
          int index, AttachmentRequest.AttachmentMessage value) {
        // In plain-list mode the null check is done here. In field-builder mode the value goes
        // straight to setMessage.
        if (newAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.set(index, value);
          onChanged();
        } else {
          newAttachmentListBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder setNewAttachmentList(
          int index, AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        // builderForValue.build() takes a snapshot, so later changes to builderForValue do not
        // reach this list.
        if (newAttachmentListBuilder_ == null) {
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.set(index, builderForValue.build());
          onChanged();
        } else {
          newAttachmentListBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder addNewAttachmentList(AttachmentRequest.AttachmentMessage value) {
        // Appends to the end, copying the list first if it might be shared.
        if (newAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.add(value);
          onChanged();
        } else {
          newAttachmentListBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder addNewAttachmentList(
          int index, AttachmentRequest.AttachmentMessage value) {
        // index may range from 0 to the current count. Any other value makes the list throw
        // IndexOutOfBoundsException.
        if (newAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.add(index, value);
          onChanged();
        } else {
          newAttachmentListBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder addNewAttachmentList(
          AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        // Appends a snapshot built from builderForValue, so later changes to that builder do not
        // reach this list.
        if (newAttachmentListBuilder_ == null) {
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.add(builderForValue.build());
          onChanged();
        } else {
          newAttachmentListBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder addNewAttachmentList(
          int index, AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        if (newAttachmentListBuilder_ == null) {
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.add(index, builderForValue.build());
          onChanged();
        } else {
          newAttachmentListBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder addAllNewAttachmentList(
          Iterable<? extends AttachmentRequest.AttachmentMessage> values) {
        // AbstractMessageLite.Builder.addAll appends every element in iteration order and rejects
        // null elements with NullPointerException.
        if (newAttachmentListBuilder_ == null) {
          ensureNewAttachmentListIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, newAttachmentList_);
          onChanged();
        } else {
          newAttachmentListBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder clearNewAttachmentList() {
        // Swaps in the shared empty list instead of clearing in place, so a list that a built
        // message may still hold is never emptied.
        if (newAttachmentListBuilder_ == null) {
          newAttachmentList_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
          onChanged();
        } else {
          newAttachmentListBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public Builder removeNewAttachmentList(int index) {
        // Copies the list first if it might be shared, then removes the element. An out-of-range
        // index throws IndexOutOfBoundsException.
        if (newAttachmentListBuilder_ == null) {
          ensureNewAttachmentListIsMutable();
          newAttachmentList_.remove(index);
          onChanged();
        } else {
          newAttachmentListBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder getNewAttachmentListBuilder(
          int index) {
        // Requesting a nested Builder switches this list into field-builder mode permanently.
        // Edits made through the returned Builder show up in this list when the message is built.
        return getNewAttachmentListFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public AttachmentRequest.AttachmentMessageOrBuilder getNewAttachmentListOrBuilder(
          int index) {
        // Without a field builder, the stored message itself serves as the read-only view.
        if (newAttachmentListBuilder_ == null) {
          return newAttachmentList_.get(index);  } else {
          return newAttachmentListBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public List<? extends AttachmentRequest.AttachmentMessageOrBuilder>
           getNewAttachmentListOrBuilderList() {
        if (newAttachmentListBuilder_ != null) {
          return newAttachmentListBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(newAttachmentList_);
        }
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder addNewAttachmentListBuilder() {
        // Appends a new element that starts from the AttachmentMessage default and returns its
        // Builder so the caller can fill it in place.
        return getNewAttachmentListFieldBuilder().addBuilder(
            AttachmentRequest.AttachmentMessage.getDefaultInstance());
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder addNewAttachmentListBuilder(
          int index) {
        return getNewAttachmentListFieldBuilder().addBuilder(
            index, AttachmentRequest.AttachmentMessage.getDefaultInstance());
      }
      /**
       * <code>repeated .AttachmentMessage newAttachmentList = 5;</code>
       */
      public List<AttachmentRequest.AttachmentMessage.Builder>
           getNewAttachmentListBuilderList() {
        return getNewAttachmentListFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder lazily from the current list. The flag argument tells it whether
       * that list is private and may be changed in place, and isClean plus the parent link let it
       * report changes upward. The plain list is then set to null, so no code path reads a stale
       * copy.
       */
      private RepeatedFieldBuilderV3<
          AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder>
          getNewAttachmentListFieldBuilder() {
        if (newAttachmentListBuilder_ == null) {
          newAttachmentListBuilder_ = new RepeatedFieldBuilderV3<
              AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder>(
                  newAttachmentList_,
                  ((bitField0_ & 0x00000010) == 0x00000010),
                  getParentForChildren(),
                  isClean());
          newAttachmentList_ = null;
        }
        return newAttachmentListBuilder_;
      }

      /**
       * Second repeated list of the Builder. It follows the same plain-list or field-builder
       * scheme as newAttachmentList_, using bit 0x20.
       */
      private List<AttachmentRequest.AttachmentMessage> oldAttachmentList_ =
        Collections.emptyList();
      /**
       * Copy-on-write for oldAttachmentList_. When bit 0x20 is clear the list is copied into a
       * fresh ArrayList and the bit is set; when the bit is already set, nothing happens.
       */
      private void ensureOldAttachmentListIsMutable() {
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
          oldAttachmentList_ = new ArrayList<AttachmentRequest.AttachmentMessage>(oldAttachmentList_);
          bitField0_ |= 0x00000020;
         }
      }

      /**
       * Null until a nested Builder for this list is requested. Once it is set, oldAttachmentList_
       * is null and this object holds the elements.
       */
      private RepeatedFieldBuilderV3<
          AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder> oldAttachmentListBuilder_;

      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public List<AttachmentRequest.AttachmentMessage> getOldAttachmentListList() {
        // In plain-list mode this returns an unmodifiable view that reflects later in-place edits,
        // not a snapshot.
        if (oldAttachmentListBuilder_ == null) {
          return Collections.unmodifiableList(oldAttachmentList_);
        } else {
          return oldAttachmentListBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public int getOldAttachmentListCount() {
        if (oldAttachmentListBuilder_ == null) {
          return oldAttachmentList_.size();
        } else {
          return oldAttachmentListBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public AttachmentRequest.AttachmentMessage getOldAttachmentList(int index) {
        if (oldAttachmentListBuilder_ == null) {
          return oldAttachmentList_.get(index);
        } else {
          return oldAttachmentListBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder setOldAttachmentList(
          int index, AttachmentRequest.AttachmentMessage value) {
        // null is rejected only in plain-list mode; in field-builder mode the value is passed
        // straight to setMessage.
        if (oldAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.set(index, value);
          onChanged();
        } else {
          oldAttachmentListBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder setOldAttachmentList(
          int index, AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        // Stores builderForValue.build(), so later edits to that builder stay out of the list.
        if (oldAttachmentListBuilder_ == null) {
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.set(index, builderForValue.build());
          onChanged();
        } else {
          oldAttachmentListBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder addOldAttachmentList(AttachmentRequest.AttachmentMessage value) {
        // Appends value at the end after making the list private if needed.
        if (oldAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.add(value);
          onChanged();
        } else {
          oldAttachmentListBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder addOldAttachmentList(
          int index, AttachmentRequest.AttachmentMessage value) {
        // Inserts value at index and shifts the following elements right. Valid indexes are 0 to
        // the current count.
        if (oldAttachmentListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.add(index, value);
          onChanged();
        } else {
          oldAttachmentListBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder addOldAttachmentList(
          AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        // Appends a snapshot of builderForValue, copying the list first if it might be shared.
        if (oldAttachmentListBuilder_ == null) {
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.add(builderForValue.build());
          onChanged();
        } else {
          oldAttachmentListBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder addOldAttachmentList(
          int index, AttachmentRequest.AttachmentMessage.Builder builderForValue) {
        if (oldAttachmentListBuilder_ == null) {
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.add(index, builderForValue.build());
          onChanged();
        } else {
          oldAttachmentListBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder addAllOldAttachmentList(
          Iterable<? extends AttachmentRequest.AttachmentMessage> values) {
        // Appends every element in iteration order. null elements are rejected with
        // NullPointerException.
        if (oldAttachmentListBuilder_ == null) {
          ensureOldAttachmentListIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, oldAttachmentList_);
          onChanged();
        } else {
          oldAttachmentListBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder clearOldAttachmentList() {
        // Replaces the list with the shared empty one and clears bit 0x20, leaving any list a
        // built message holds unchanged.
        if (oldAttachmentListBuilder_ == null) {
          oldAttachmentList_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000020);
          onChanged();
        } else {
          oldAttachmentListBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public Builder removeOldAttachmentList(int index) {
        // Copies the list first if needed, then removes the element at index.
        if (oldAttachmentListBuilder_ == null) {
          ensureOldAttachmentListIsMutable();
          oldAttachmentList_.remove(index);
          onChanged();
        } else {
          oldAttachmentListBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder getOldAttachmentListBuilder(
          int index) {
        // Switches oldAttachmentList into field-builder mode if it is not already, and returns the
        // live Builder for that element.
        return getOldAttachmentListFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public AttachmentRequest.AttachmentMessageOrBuilder getOldAttachmentListOrBuilder(
          int index) {
        if (oldAttachmentListBuilder_ == null) {
          return oldAttachmentList_.get(index);  } else {
          return oldAttachmentListBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public List<? extends AttachmentRequest.AttachmentMessageOrBuilder>
           getOldAttachmentListOrBuilderList() {
        if (oldAttachmentListBuilder_ != null) {
          return oldAttachmentListBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(oldAttachmentList_);
        }
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder addOldAttachmentListBuilder() {
        // Appends an element that starts as the AttachmentMessage default and returns its Builder
        // for filling in place.
        return getOldAttachmentListFieldBuilder().addBuilder(
            AttachmentRequest.AttachmentMessage.getDefaultInstance());
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public AttachmentRequest.AttachmentMessage.Builder addOldAttachmentListBuilder(
          int index) {
        return getOldAttachmentListFieldBuilder().addBuilder(
            index, AttachmentRequest.AttachmentMessage.getDefaultInstance());
      }
      /**
       * <code>repeated .AttachmentMessage oldAttachmentList = 6;</code>
       */
      public List<AttachmentRequest.AttachmentMessage.Builder>
           getOldAttachmentListBuilderList() {
        return getOldAttachmentListFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder from oldAttachmentList_ on first use, passing bit 0x20 as the
       * "list is private" flag, and then sets the plain list to null so only the field builder is
       * read afterwards.
       */
      private RepeatedFieldBuilderV3<
          AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder>
          getOldAttachmentListFieldBuilder() {
        if (oldAttachmentListBuilder_ == null) {
          oldAttachmentListBuilder_ = new RepeatedFieldBuilderV3<
              AttachmentRequest.AttachmentMessage, AttachmentRequest.AttachmentMessage.Builder, AttachmentRequest.AttachmentMessageOrBuilder>(
                  oldAttachmentList_,
                  ((bitField0_ & 0x00000020) == 0x00000020),
                  getParentForChildren(),
                  isClean());
          oldAttachmentList_ = null;
        }
        return oldAttachmentListBuilder_;
      }
      /**
       * Both unknown-field methods return without storing anything. This matches the message's
       * getUnknownFields, which always reports an empty set.
       */
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      // @@protoc_insertion_point(builder_scope:SaveOrderAttachmentMessage)
    }

    // @@protoc_insertion_point(class_scope:SaveOrderAttachmentMessage)
    private static final SaveOrderAttachmentMessage DEFAULT_INSTANCE;
    static {
      // Created once when the class initializes. newBuilder, toBuilder and mergeFrom compare
      // against it by identity.
      DEFAULT_INSTANCE = new SaveOrderAttachmentMessage();
    }

    public static SaveOrderAttachmentMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends in parsePartialFrom, which runs the stream constructor. The
     * AbstractParser wrappers around it also check isInitialized, which is always true for this
     * type.
     */
    private static final Parser<SaveOrderAttachmentMessage>
        PARSER = new AbstractParser<SaveOrderAttachmentMessage>() {
      public SaveOrderAttachmentMessage parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new SaveOrderAttachmentMessage(input, extensionRegistry);
      }
    };

    public static Parser<SaveOrderAttachmentMessage> parser() {
      return PARSER;
    }

    @Override
    public Parser<SaveOrderAttachmentMessage> getParserForType() {
      return PARSER;
    }

    public SaveOrderAttachmentMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Both fields are set once in the outer static initializer below. The message and its Builder
   * read them for getDescriptor and for reflection.
   */
  private static final Descriptors.Descriptor
    internal_static_SaveOrderAttachmentMessage_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SaveOrderAttachmentMessage_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned by the assigner callback while internalBuildGeneratedFileFrom runs, not by a direct
   * assignment in the initializer.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized description of this file, split into string pieces. The library parses it below,
    // together with the AttachmentRequest file descriptor it depends on.
    String[] descriptorData = {
      "\n SaveOrderAttachmentRequest.proto\032\036Atta" +
      "chmentMessageRequest.proto\"\277\001\n\032SaveOrde" +
      "rAttachmentMessage\022\021\n\tsessionNo\030\001 \001(\t\022\017\n" +
      "\007orderId\030\002 \001(\t\022\016\n\006userId\030\003 \001(\t\022\017\n\007vers" +
      "ion\030\004 \001(\t\022-\n\021newAttachmentList\030\005 \003(\0132\022." +
      "AttachmentMessage\022-\n\021oldAttachmentList\030\006" +
      " \003(\0132\022.AttachmentMessageB5\n\027com.zentaria." +
      "kkl.requestB\032SaveOrderAttachmentRequestb" +
      "\006proto3"
    };
    // Callback that receives the built FileDescriptor and stores it in descriptor. It returns
    // null, so no extension registry is passed back.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the file descriptor and links it to AttachmentRequest's descriptor. Passing that
    // descriptor in forces AttachmentRequest's class to initialize before this step completes.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          AttachmentRequest.getDescriptor(),
        }, assigner);
    // Takes the first message type of the file, which the message and its Builder return as their
    // descriptor.
    internal_static_SaveOrderAttachmentMessage_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Property names listed in field order. The accessor table pairs each name with its get and
    // set methods on the message and the Builder, so the order must match the descriptor's fields.
    internal_static_SaveOrderAttachmentMessage_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SaveOrderAttachmentMessage_descriptor,
        new String[] { "SessionNo", "OrderId", "UserId", "Version", "NewAttachmentList", "OldAttachmentList", });
    // Reads AttachmentRequest's descriptor once more after setup, which forces that class's static
    // initialization if it has not already happened.
    AttachmentRequest.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
