/*
 * Builder that collects two nested message values plus a bitmask of which ones were set, reads
 * them from a protobuf stream and produces a z result. The setters and the stream reader c both
 * store a value and set its bit in a. f copies the values and bits into a new z without any check,
 * and a() and access$4500 run f and then test g() on the result. Every copy path (clone, c(), d())
 * goes through e, which builds a fresh builder from an f snapshot.
 */
package cn.jpush.a.a;

public final class aa extends com.google.protobuf.jpush.i {

    private ad b = ad.a();
    private ab c = ab.a();
    /**
     * Presence bits: 1 means b was set and 2 means c was set; with both set a is 3.
     */
    private int a;

    aa(){}

    // Builds the message and reports missing required fields as a parse error
    static z access$4500(aa builder) throws com.google.protobuf.jpush.j{
        z built = builder.f();
        if(!built.g()){
            // The failure is rethrown as j carrying m's message, instead of throwing m as a()
            // does.
            com.google.protobuf.jpush.m uninitialized = new com.google.protobuf.jpush.m();
            throw new com.google.protobuf.jpush.j(uninitialized.getMessage());
        }
        return built;
    }

    static aa access$5000(){
        return new aa();
    }

    // Reads fields until the end of input or a tag that cannot be skipped; tag 10 is field 1, tag 18 is field 2
    private aa c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g extensionRegistry){
        while(true){
            // Each tag is (field number << 3) | 2, so field 2 becomes 18.
            int tag = input.a();
            switch(tag){
            case 0:
                return this;
            case 10:
                ae subBuilder = ad.p();
                // Only when bit 1 is set is the existing b handed to the sub-builder before the
                // read; an unset field starts from a fresh ad.p() builder.
                if((a & 1) == 1){
                    subBuilder.a(b);
                }
                input.a(subBuilder, extensionRegistry);
                // The read value goes through the setter, which rejects null and sets bit 1, so a
                // repeated tag 10 replaces b.
                a(subBuilder.b());
                break;
            case 18:
                ac subBuilder1 = ab.R();
                if((a & 2) == 2){
                    subBuilder1.a(c);
                }
                input.a(subBuilder1, extensionRegistry);
                a(subBuilder1.b());
                break;
            default:
                // Any other tag is passed to input.b; when that returns false, parsing stops and
                // the builder is returned as it stands.
                if(!input.b(tag))
                    return this;
                break;
            }
        }
    }

    /**
     * Makes a new builder from an f snapshot of this one, copying each value whose presence flag
     * the snapshot reports; a snapshot equal to z.a() copies nothing.
     */
    private aa e(){
        aa builder = new aa();
        z built = f();
        if(built != z.a()){
            if(built.b()){
                ad value = built.d();
                if((builder.a & 1) == 1 && builder.b != ad.a()){
                    builder.b = ad.a(builder.b).a(value).b();
                } else{
                    builder.b = value;
                }
                builder.a |= 1;
            }
            if(built.e()){
                ab value1 = built.f();
                if((builder.a & 2) == 2 && builder.c != ab.a()){
                    builder.c = ab.a(builder.c).a(value1).b();
                } else{
                    builder.c = value1;
                }
                builder.a |= 2;
            }
        }
        return builder;
    }

    final z f(){
        z partialResult = new z(this, (byte)0);
        int bitField = a;
        // headerType gathers the presence bits, while b and c are copied whether set or not; with
        // a == 2 it ends as 2, marking only c present.
        int headerType = 0;
        if((bitField & 1) == 1){
            headerType = 1;
        }
        partialResult.c = b;
        if((bitField & 2) == 2){
            headerType |= 2;
        }
        partialResult.d = c;
        partialResult.b = headerType;
        return partialResult;
    }

    /**
     * Rejects null, stores c and sets bit 2; returns this so calls can be chained.
     */
    public final aa a(ab body){
        if(body == null)
            throw new NullPointerException();
        c = body;
        a |= 2;
        return this;
    }

    public final aa a(ad value){
        if(value == null)
            throw new NullPointerException();
        b = value;
        a |= 1;
        return this;
    }

    /**
     * Same snapshot as f, but throws m when g() on it returns false.
     */
    public final z a(){
        z built = f();
        if(!built.g())
            throw new com.google.protobuf.jpush.m();
        return built;
    }

    /**
     * Both parsing entry points delegate to c and return this builder.
     */
    @Override
    public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g extensionRegistry){
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g extensionRegistry){
        return c(input, extensionRegistry);
    }

    /**
     * Copy entry points return a new builder from e, so later setter calls on the copy leave this
     * builder's fields unchanged.
     */
    @Override
    public final com.google.protobuf.jpush.i c(){
        return e();
    }

    @Override
    public final Object clone(){
        return e();
    }

    @Override
    public final com.google.protobuf.jpush.b d(){
        return e();
    }



}
