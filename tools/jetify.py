#!/usr/bin/env python3
# Usage: jetify.py <dir>...  Rewrites, in place, the class files below each dir that name support-library
# types, to the AndroidX names (the build has no Jetifier). Only the constant pool's UTF8 entries change.
import os, struct, sys
MAP = [(b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
       (b'android/support/annotation/', b'androidx/annotation/')]
def rewrite(data):
    out = bytearray(data[:10]); n = struct.unpack('>H', data[8:10])[0]; i = 10; k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i+1:i+3])[0]; s = data[i+3:i+3+ln]
            for a, b in MAP: s = s.replace(a, b)
            out += bytes([1]) + struct.pack('>H', len(s)) + s; i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i+size]; i += size
            if tag in (5, 6): k += 1
        k += 1
    return bytes(out + data[i:])
for d in sys.argv[1:]:
    for root, _, files in os.walk(d):
        for f in files:
            if not f.endswith('.class'): continue
            p = os.path.join(root, f); data = open(p, 'rb').read()
            if any(a in data for a, _ in MAP): open(p, 'wb').write(rewrite(data))
