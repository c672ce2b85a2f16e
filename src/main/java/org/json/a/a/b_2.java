/*
 * Parses JSON text into nested Map and List values with a state machine fed token by token from
 * the d_2 lexer through c(). statusStack holds the state of each open container and valueStack
 * holds those containers plus any pending key, both used at the front. States are 0 before the
 * first token, 1 after a complete top-level value, 2 inside an object, 3 inside an array, 4 after
 * a key and -1 on error. Containers come from the optional a_2 factory, with c_2 maps and a_2
 * lists as fallback, and parse state lives in fields, so an instance serves one parse at a time.
 */
package org.json.a.a;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parser for JSON text. Please note that this parser is NOT thread-safe.
 */
public class b_2 {
    private d_2 lexer = new d_2((Reader)null);
    private e_2 token = null;
    private int status = 0;
	private LinkedList handlerStatusStack;

    /**
     * Peeks at the state on top of the stack without removing it, or gives -1 when the stack is
     * empty.
     */
    private int a(LinkedList statusStack){
        if(statusStack.size()==0)
            return -1;
        Integer status=(Integer)statusStack.getFirst();
        return status.intValue();
    }
    
    public void a(){
        token = null;
        status = 0;
        handlerStatusStack = null;
    }

	/**
	 * Points the lexer at the new source, then clears token and status so parsing restarts at
	 * state 0.
	 */
	public void a(Reader frd) {
		lexer.a(frd);
		a();
	}

    public int b(){
        return lexer.a();
    }

	public Object a(String s, a_2 fs) throws c_2 {
        StringReader in = new StringReader(s);
        try {
            // the parse method throws IOException without declaring it
            if (false) {
                // Never runs; it only lets the compiler accept the IOException catch below, which
                // wraps the error in c_2 with -1 as its first argument.
                throw (IOException) null;
            }
            return a(in, fs);
        } catch (IOException ex) {
            throw new c_2(-1, 2, ex);
        }
	}

	/**
	 * Parse JSON text into java object from the input source. 
	 * 	
	 * @param in the source of the JSON text
	 * @param frd - Use null if you just want to use default Map and List.
	 * @return a Map, a List or the value of a single token
	 */
	public Object a(Reader in, a_2 frd){
		// Any Throwable, including checked IOException and c_2, is passed to rethrow$ unchanged,
		// so this method needs no throws clause.
		try{
		a(in);
		LinkedList statusStack = new LinkedList();
		LinkedList valueStack = new LinkedList();
		
		try{
			do{
				c();
				switch(status){
				case 0:
					switch(token.a){
					case 0:
						status=1;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(token.b);
						break;
					case 1:
						status=2;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(a(frd));
						break;
					case 3:
						status=3;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(b(frd));
						break;
					default:
						status=-1;
					}
					break;
				case 1:
					// After a complete top-level value only the end token is accepted; any
					// trailing token raises c_2.
					if(token.a==-1)
						return valueStack.removeFirst();
					else
						throw new c_2(b(), 1, token);
				case 2:
					switch(token.a){
					case 0:
						if(token.b instanceof String){
							String key=(String)token.b;
							valueStack.addFirst(key);
							status=4;
							statusStack.addFirst(new Integer(status));
						}
						else{
							status=-1;
						}
						break;
					case 2:
						// More than one value on the stack means this object is nested, so it is
						// popped and the parent's state resumes; for {"a":{}} the inner close
						// returns to the outer map in state 2, and the outer close sets state 1.
						if(valueStack.size()>1){
							statusStack.removeFirst();
							valueStack.removeFirst();
							status=a(statusStack);
						}
						else{
							status=1;
						}
						break;
					case 5:
						break;
					default:
						status=-1;
						break;
					}
					break;
				case 3:
					switch(token.a){
					case 0:{
						List val = (List)valueStack.getFirst();
						val.add(token.b);
						}
						break;
					case 4:
						if(valueStack.size()>1){
							statusStack.removeFirst();
							valueStack.removeFirst();
							status=a(statusStack);
						}
						else{
							status=1;
						}
						break;
					case 1:{
						List val = (List)valueStack.getFirst();
						Map newObject = a(frd);
                        // The child is added to the list before it is pushed, so later tokens fill
                        // it in place.
                        val.add(newObject);
						status=2;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(newObject);
						}
						break;
					case 3:{
						List val = (List)valueStack.getFirst();
						List newArray = b(frd);
                        val.add(newArray);
						status=3;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(newArray);
						}
						break;
					case 5:
						break;
					default:
						status=-1;
						break;
					}
					break;
				case 4:
					switch(token.a){
					case 0:{
						// A scalar completes the pair: pop state 4 and the key, store the value in
						// the map beneath them, and resume that map's state.
						statusStack.removeFirst();
						String key=(String)valueStack.removeFirst();
						Map parent=(Map)valueStack.getFirst();
						parent.put(key,token.b);
						status=a(statusStack);
						}
						break;
					case 6:
						break;
					case 1:{
						statusStack.removeFirst();
						String key=(String)valueStack.removeFirst();
						Map parent=(Map)valueStack.getFirst();
						Map newObject = a(frd);
						parent.put(key,newObject);
						status=2;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(newObject);
						}
						break;
					case 3:{
						statusStack.removeFirst();
						String key=(String)valueStack.removeFirst();
						Map parent=(Map)valueStack.getFirst();
						List newArray = b(frd);
						parent.put(key,newArray);
						status=3;
						statusStack.addFirst(new Integer(status));
						valueStack.addFirst(newArray);
						}
						break;
					default:
						status=-1;
						break;
					}
					break;
				case -1:
					throw new c_2(b(), 1, token);
				}//switch
				if(status==-1){
                    throw new c_2(b(), 1, token);
				}
			}while(token.a!=-1);
		}
		catch(IOException ie){
			throw ie;
		}
		
		throw new c_2(b(), 1, token);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	private void c() throws IOException, c_2 {
		token = lexer.c();
		if (token == null) {
			// A null from the lexer becomes a type -1 token, so the end of input goes through the
			// same switch as any other token.
			token = new e_2(-1, null);
		}
	}
	
	private Map a(a_2 frd){
		if(frd == null)
			return new org.json.a.c_2();
		Map obj = frd.b();
		if(obj == null)
			return new org.json.a.c_2();
		return obj;
	}

	private List b(a_2 frd){
		if(frd == null)
			return new org.json.a.a_2();
		List obj = frd.a();
		if(obj == null)
			return new org.json.a.a_2();
		return obj;
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any Throwable escapes; callers write throw
		// rethrow$(...) so the compiler sees that path end.
		throw (T) thrown;
	}

}
