#!/usr/bin/env python3
"""Usage: public-ids.py <src/main/java> <src/main/res> <out public.xml>
The R.java files that stand in the tree hold numeric ids that the code keeps: pin each one whose resource the app
defines (and each id) to that value with <public>, so that aapt gives the resource the same number."""
import os, re, sys
java, res, out = sys.argv[1:4]
defined = {}
def add(t, n): defined.setdefault(t, set()).add(n.replace('.', '_'))
for d in os.listdir(res):
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        if t != 'values':
            add(t, os.path.splitext(f.split('.9.')[0])[0])
            continue
        text = open(os.path.join(res, d, f), encoding='utf-8').read()
        for tag, n in re.findall(r'<(string|color|dimen|style|bool|integer|array|string-array|integer-array|plurals|attr|declare-styleable)\s+name="([^"]+)"', text):
            add({'string-array': 'array', 'integer-array': 'array'}.get(tag, tag), n)
        for t2, n in re.findall(r'<item\s+type="([^"]+)"\s+name="([^"]+)"', text) + [(b, a) for a, b in re.findall(r'<item\s+name="([^"]+)"\s+type="([^"]+)"', text)]:
            add(t2, n)
pins, seen_ids = {}, {}
for root, _, files in os.walk(java):
    if 'R.java' not in files:
        continue
    text = open(os.path.join(root, 'R.java'), encoding='utf-8').read()
    kind = None
    for line in text.splitlines():
        m = re.search(r'class (\w+)\s*\{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if kind and m and kind != 'styleable':
            value = int(m.group(2), 0)
            if (kind, m.group(1)) in pins and pins[(kind, m.group(1))] != value:
                continue                      # two tree R files disagree: the first one stays
            if value in seen_ids and seen_ids[value] != (kind, m.group(1)):
                continue                      # one number for two names: the first one stays
            pins[(kind, m.group(1))] = value; seen_ids[value] = (kind, m.group(1))
os.makedirs(os.path.dirname(out), exist_ok=True)
with open(out, 'w') as f:
    f.write('<resources>\n')
    for (kind, name), value in sorted(pins.items(), key=lambda p: p[1]):
        if kind == 'id':
            f.write(f'  <item type="id" name="{name}"/>\n')
        elif name not in defined.get(kind, ()):
            continue
        f.write(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
    f.write('</resources>\n')
