#!/usr/bin/env python3
"""Rewrite the old android.support names in the class files under the given folders to their androidx names.

The timehop stickyheadersrecyclerview library (0.4.3, the last one served) is built against android.support's
RecyclerView; the app uses androidx's. Only the constant pool's Utf8 entries hold class names (plain names,
descriptors and signatures), and nothing in a class file points at byte offsets inside the pool, so each entry
is rewritten in place with its new length and the rest of the file is copied as it is.
Usage: jetify.py <folder>...   (run by aar-classes.sh)
"""
import os
import struct
import sys

MAP = [
    (b'android/support/v7/widget/', b'androidx/recyclerview/widget/'),
    (b'android/support/v4/util/LongSparseArray', b'androidx/collection/LongSparseArray'),
]
# constant pool tag -> size of its body (Utf8, 1, is read by its length; Long and Double take two slots)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, slot = [data[:10]], 10, 1
    while slot < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for old, new in MAP:
                s = s.replace(old, new)
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        slot += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


n = 0
for top in sys.argv[1:]:
    for d, _, files in os.walk(top):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                data = open(p, 'rb').read()
                new = jetify(data)
                if new != data:
                    open(p, 'wb').write(new)
                    n += 1
print('jetify: rewrote %d class files' % n)
