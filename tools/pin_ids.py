#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml so that aapt gives every resource the id that the
committed R.java gives it: each R.java name that res/ defines is pinned, and each @+id of a
layout is declared (aapt only pins ids that a values file declares)."""
import os
import re
import xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
out = os.path.join(res, "values/public.xml")

ids = {}
cls = None
for line in open(os.path.join(top, "src/main/java/com/cyrotia/app/R.java"), encoding="utf-8"):
	m = re.search(r"static final class (\w+)", line)
	if m:
		cls = m.group(1)
	m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
	if m:
		ids[(cls, m.group(1))] = m.group(2)

defined = set()
declared_ids = set()
VALUE_TYPES = {"string-array": "array", "integer-array": "array", "declare-styleable": None}
for folder in sorted(os.listdir(res)):
	kind = folder.split("-")[0]
	for name in sorted(os.listdir(os.path.join(res, folder))):
		path = os.path.join(res, folder, name)
		if kind != "values":
			defined.add((kind, name.split(".")[0]))
			if name.endswith(".xml"):
				declared_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))
			continue
		if path == out:
			continue
		for e in ET.parse(path).getroot():
			t = e.get("type") if e.tag == "item" else VALUE_TYPES.get(e.tag, e.tag)
			if t:
				defined.add((t, e.get("name")))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- tools/pin_ids.py 生成, 勿改 -->", "<resources>"]
for name in sorted(declared_ids - {n for t, n in defined if t == "id"}):
	lines.append('\t<item type="id" name="%s"/>' % name)
	defined.add(("id", name))
for t, name in sorted(defined):
	if (t, name) in ids:
		lines.append('\t<public type="%s" name="%s" id="%s"/>' % (t, name, ids[(t, name)]))
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")
